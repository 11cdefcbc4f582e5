/*
 * Copies the "id" and "title" string extras into TypeVideoActivity's mChannelId and mTitleText.
 * This runs when ARouter.inject is called on that activity, which TypeVideoActivity.main does
 * before using either property.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TypeVideoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type throws ClassCastException here.
        val substitute: TypeVideoActivity = target as TypeVideoActivity
        // A missing extra leaves the property uninitialized
        substitute.intent.getStringExtra("id")?.let { substitute.mChannelId = it }
        substitute.intent.getStringExtra("title")?.let { substitute.mTitleText = it }
    }
}

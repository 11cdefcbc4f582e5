/*
 * Copies the "id" and "title" string extras from the launching intent into TypeLiveActivity's
 * mChannelId and mTitleText. This runs when ARouter.inject is called on that activity, which
 * happens at the start of its main.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TypeLiveActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than a TypeLiveActivity throws ClassCastException here.
        val substitute: TypeLiveActivity = target as TypeLiveActivity
        // A missing extra leaves the property uninitialized
        substitute.intent.getStringExtra("id")?.let { substitute.mChannelId = it }
        substitute.intent.getStringExtra("title")?.let { substitute.mTitleText = it }
    }
}

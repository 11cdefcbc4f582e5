/*
 * Fills a DetailActivity's mTitle and mContent from the "title" and "content" string extras of its
 * intent. An extra that is absent leaves its field unassigned.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired"
class `DetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // Throws ClassCastException if ARouter hands over any other type.
        val substitute = target as DetailActivity
        substitute.intent.getStringExtra("title")?.let { substitute.mTitle = it }
        substitute.intent.getStringExtra("content")?.let { substitute.mContent = it }
    }
}

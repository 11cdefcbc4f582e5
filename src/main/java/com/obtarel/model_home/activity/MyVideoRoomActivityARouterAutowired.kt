/*
 * Fills MyVideoRoomActivity.videoJson from the intent extra named video-json. The object must be a
 * MyVideoRoomActivity or the cast throws. With no such extra, videoJson stays unset and reading it
 * later throws.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyVideoRoomActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as MyVideoRoomActivity
        substitute.intent.getStringExtra("video-json")?.let { substitute.videoJson = it }
    }

}

package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Looked up by ARouter through this exact class name
class `UserVideoRoomActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService : SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws if the target is any other class.
        target as UserVideoRoomActivity
        // A missing extra leaves the field uninitialized
        target.intent.getStringExtra("userId")?.let { target.mUserId = it }
        target.intent.getStringExtra("videoId")?.let { target.mInitVideoId = it }
    }

}

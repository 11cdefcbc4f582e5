/*
 * Copies the "id" and "channelId" intent string extras into SlidableLiveRoomActivity when ARouter
 * injects it, and extras that are absent leave those lateinit fields uninitialized.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the "$$ARouter$$Autowired" class name suffix
class `SlidableLiveRoomActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = `object` as SlidableLiveRoomActivity
        // Only non-null extras are assigned, which is why the activity checks isInitialized before
        // reading them.
        substitute.intent.getStringExtra("id")?.let {
            substitute.mInitRoomId = it
        }
        substitute.intent.getStringExtra("channelId")?.let {
            substitute.mChannelId = it
        }
    }
}

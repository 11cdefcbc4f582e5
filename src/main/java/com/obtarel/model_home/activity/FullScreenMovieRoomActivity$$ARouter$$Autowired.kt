/*
 * Copies string extras from the launching intent into the public lateinit fields of
 * FullScreenMovieRoomActivity when ARouter injects that activity. An extra is assigned only if it
 * is present, so a missing key leaves its field uninitialised, and reading that field later
 * throws.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter 参数注入，按类名查找
 */
class `FullScreenMovieRoomActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if any other kind of target is passed.
        val substitute = target as FullScreenMovieRoomActivity
        substitute.intent.getStringExtra("roomId")?.let { substitute.roomId = it }
        substitute.intent.getStringExtra("url")?.let { substitute.mixedPlayUrl = it }
        substitute.intent.getStringExtra("timeDiff")?.let { substitute.timeDiffStr = it }
        substitute.intent.getStringExtra("createTime")?.let { substitute.createTimeStr = it }
        substitute.intent.getStringExtra("gifts")?.let { substitute.giftsStr = it }
        substitute.intent.getStringExtra("players")?.let { substitute.playersStr = it }
    }
}

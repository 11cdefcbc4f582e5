package com.obtarel.model_home.module.live

import com.obtarel.baselibrary.ext.buildRouter

class LiverLiveRoomOpenUserDetail3(private val room :LiverLiveRoom) : (() -> Unit){
    override fun invoke(){
        // Opens the admin list screen for this room. Only roomId is passed to it.
        buildRouter("/liveAdminList/activity")
            .withString("roomId", room.mRoomInfo.roomId)
            .navigation()
    }
}

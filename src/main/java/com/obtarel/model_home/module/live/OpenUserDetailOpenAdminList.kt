package com.obtarel.model_home.module.live

import com.obtarel.baselibrary.ext.buildRouter

class OpenUserDetailOpenAdminList(private val room: PlayerLiveRoom) : Function0<Unit> {

    override fun invoke() {
        // The route path and the "roomId" extra key must match what the admin list screen reads.
        buildRouter("/liveAdminList/activity").withString("roomId", room.mRoomInfo.roomId).navigation()
    }

}

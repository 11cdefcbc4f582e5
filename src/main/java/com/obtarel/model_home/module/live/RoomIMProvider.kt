package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.liveroom.LiveIM

class RoomIMProvider(private val liveRoom: LiverLiveRoom) : Function0<LiveIM> {
    /**
     * roomId is read once here. The user lambda re-reads mRoomInfo each time it is called.
     */
    override fun invoke() = LiveIM(liveRoom.mRoomInfo.roomId) { liveRoom.mRoomInfo.user }
}

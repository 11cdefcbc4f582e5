package com.obtarel.model_home.module.live

private class PlayerLiveRoomLoginRunnable(
    private val room: PlayerLiveRoom
) : Runnable {
    /**
     * Runs in order: login, then room list, then init, so init sees the merged list.
     */
    override fun run() = room.requestLogin {
        room.requestRoomList { roomInfoList ->
            room.mRoomSdk.mRoomList = room.mergeRoomList(roomInfoList, room.mLiveInfoList)
            room.init()
        }
    }
}

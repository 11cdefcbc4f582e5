package com.obtarel.model_home.module.live

import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener

class RoomCreateCallback(private val liveRoom: LiverLiveRoom) : IMLVBLiveRoomListener.CreateRoomCallback {
    override fun onError(errCode: Int, errInfo: String?) {
        liveRoom.onLoadText("创建直播间错误$errInfo", errCode, errInfo)
    }

    override fun onSuccess(s: String?) {
        liveRoom.onLoadText("开始直播……")
        // The room info is fetched first because beginLive needs its mixed play URL.
        liveRoom.requestRoomInfo { room ->
            liveRoom.mViewModel.beginLive(liveRoom.mRoomInfo.roomId, room.mixedPlayURL, {
                liveRoom.onLoadText()
                // The online schedule starts only after beginLive reports success.
                liveRoom.mOnlineMonitor.initSchedule()
            }, { msg ->
                val message = msg ?: "开始直播失败"
                // A null msg falls back to the default text. This path always passes code -2.
                liveRoom.onLoadText(message, -2, message)
            })
        }
    }
}

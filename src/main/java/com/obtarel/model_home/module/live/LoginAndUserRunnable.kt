package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.RoomInfoBean

class LoginAndUserRunnable(private val liveRoom: LiverLiveRoom) : Runnable {
    override fun run() {
        // Switches to the UI thread, so it can be posted from any thread. Init runs only inside
        // the nested user callback.
        liveRoom.mContext.runOnUiThread {
            liveRoom.requestLogin {
                liveRoom.requestUser { user ->
                    liveRoom.mRoomInfo = RoomInfoBean(liveRoom.mLiveInfo, user, user)
                    liveRoom.mRoomSdk.updateUser(user)
                    liveRoom.init()
                }
            }
        }
    }
}

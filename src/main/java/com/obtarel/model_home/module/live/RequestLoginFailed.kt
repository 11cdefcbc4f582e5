package com.obtarel.model_home.module.live

class RequestLoginFailed(private val room: PlayerLiveRoom) : Function0<Unit> {

    /**
     * The text is set before `finish()`, so the room gets it while it is still open.
     */
    override fun invoke() {
        room.onLoadText("登录失败……")
        room.mContext.finish()
    }

}

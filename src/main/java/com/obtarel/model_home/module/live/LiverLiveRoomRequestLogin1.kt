package com.obtarel.model_home.module.live

class LiverLiveRoomRequestLogin1(private val room :LiverLiveRoom) : (() -> Unit){
    override fun invoke(){
        // Shows the failure text, then closes the room activity. Nothing here retries.
        room.onLoadText("登录失败……")
        room.mContext.finish()
    }
}

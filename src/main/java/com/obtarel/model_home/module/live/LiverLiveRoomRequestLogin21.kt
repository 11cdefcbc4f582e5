package com.obtarel.model_home.module.live

class LiverLiveRoomRequestLogin21(private val requestLogin2 :LiverLiveRoomRequestLogin2) : (() -> Unit){
    /**
     * Success path that calls the parent's stored loginSuccess action.
     */
    override fun invoke(){
        requestLogin2.loginSuccess.invoke()
    }
}

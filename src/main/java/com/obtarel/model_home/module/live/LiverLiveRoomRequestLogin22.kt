package com.obtarel.model_home.module.live

class LiverLiveRoomRequestLogin22(private val requestLogin2 :LiverLiveRoomRequestLogin2) : ((Int, String) -> Unit){
    /**
     * The code and message are ignored, so every failure takes the same path.
     */
    override fun invoke(p1 :Int, p2 :String){
        requestLogin2.loginFailed.invoke()
    }
}

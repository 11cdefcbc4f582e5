package com.obtarel.model_home.module.live

/**
 * Runs the guard detail opener again and keeps no state of its own.
 */
class LiverLiveRoomOpenGuardList3(private val openGuardDetail :LiverLiveRoomOpenGuardList2) : (() -> Unit){
    override fun invoke(){
        openGuardDetail.invoke()
    }
}

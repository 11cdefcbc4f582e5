package com.obtarel.model_home.module.live

class LiverLiveRoomOpenUserDetail51(private val room :LiverLiveRoom) :((String) -> Unit){
    /**
     * p1 is handed unchanged to the room's report screen.
     */
    override fun invoke(p1 :String){
        room.openUserReport(p1)
    }

}

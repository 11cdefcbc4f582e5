package com.obtarel.model_home.module.live

class OpenRechargeReference(private val liveRoom: LiverLiveRoom) : Function0<Unit> {
    override fun invoke() {
        // Calls the room's openRecharge at invoke time, not at construction.
        liveRoom.openRecharge()
    }
}

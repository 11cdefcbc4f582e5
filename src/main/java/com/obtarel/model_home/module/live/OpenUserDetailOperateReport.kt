package com.obtarel.model_home.module.live

class OpenUserDetailOperateReport(private val room: PlayerLiveRoom) : Function1<String, Unit> {

    /**
     * Passes the dialog's string unchanged to `openUserReport`.
     */
    override fun invoke(p1: String) {
        room.openUserReport(p1)
    }

}

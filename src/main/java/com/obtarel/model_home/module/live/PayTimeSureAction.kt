package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePayTimeDialog

internal class PayTimeSureAction(private val room: PlayerLiveRoom) : (LivePayTimeDialog) -> Unit {
    override fun invoke(dialog: LivePayTimeDialog) {
        dialog.dismiss()
        // The dialog closes before the pay-time schedule starts; no server call is made.
        room.startPayTimeSchedule()
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePayDialog

internal class PaySureAction(val room: PlayerLiveRoom) : (LivePayDialog) -> Unit {
    override fun invoke(dialog: LivePayDialog) {
        // Needs no password; the dialog stays open unless payment succeeds.
        room.mViewModel.intoPayRoom(room.mRoomInfo.roomId,
            PayIntoRoomSuccess(this,dialog),
            PayIntoRoomError
        )
    }
}

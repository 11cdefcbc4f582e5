package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePayTimeDialog

internal class PayTimeDialogCancel(private val room: PlayerLiveRoom) : (LivePayTimeDialog) -> Unit {
    override fun invoke(dialog: LivePayTimeDialog) {
        dialog.dismiss()
        // Dismiss first; if nextRoom is null, cancelling only closes the dialog.
        room.nextRoom?.invoke()
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePayDialog

internal class PayDialogCancel(private val room: PlayerLiveRoom) : (LivePayDialog) -> Unit {
    override fun invoke(dialog: LivePayDialog) {
        dialog.dismiss()
        // Dismiss first; if nextRoom is null, cancelling only closes the dialog.
        room.nextRoom?.invoke()
    }
}

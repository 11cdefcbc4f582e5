package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePasswordDialog

internal class PasswordDialogCancel(private val room: PlayerLiveRoom) : (LivePasswordDialog) -> Unit {
    override fun invoke(dialog: LivePasswordDialog) {
        dialog.dismiss()
        // Dismiss first; if nextRoom is null, cancelling only closes the dialog.
        room.nextRoom?.invoke()
    }
}

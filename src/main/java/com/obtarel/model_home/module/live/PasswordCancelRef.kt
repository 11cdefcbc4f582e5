package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePasswordDialog

internal class PasswordCancelRef(
    private val onCancel: PasswordDialogCancel
) : (LivePasswordDialog) -> Unit {
    override fun invoke(p1: LivePasswordDialog) {
        // Forwards the dialog unchanged to the wrapped PasswordDialogCancel.
        onCancel(p1)
    }
}

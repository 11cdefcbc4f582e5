package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePasswordDialog

internal class PasswordSureRef(
    private val onSure: PasswordSureAction
) : (LivePasswordDialog, String) -> Unit {
    override fun invoke(p1: LivePasswordDialog, p2: String) {
        // Forwards the dialog and entered password, in order, to PasswordSureAction.
        onSure(p1, p2)
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePayDialog

internal class PayCancelRef(
    private val onCancel: PayDialogCancel
) : (LivePayDialog) -> Unit{
    override fun invoke(p1: LivePayDialog) {
        // Forwards the dialog unchanged to the wrapped PayDialogCancel.
        onCancel(p1)
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePayTimeDialog

internal class PayTimeCancelRef(
    private val onCancel: PayTimeDialogCancel
) : (LivePayTimeDialog) -> Unit {
    override fun invoke(p1: LivePayTimeDialog) {
        // Forwards the dialog unchanged to the wrapped PayTimeDialogCancel.
        onCancel.invoke(p1)
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePayTimeDialog

internal class PayTimeSureRef(
    private val onSure: PayTimeSureAction
) : (LivePayTimeDialog) -> Unit {
    override fun invoke(p1: LivePayTimeDialog) {
        // Forwards the dialog unchanged to the wrapped PayTimeSureAction.
        onSure.invoke(p1)
    }
}

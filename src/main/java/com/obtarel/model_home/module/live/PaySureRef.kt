package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePayDialog

internal class PaySureRef(
    private val onSure: PaySureAction
) : (LivePayDialog) -> Unit{
    override fun invoke(p1: LivePayDialog) {
        // Forwards the dialog unchanged to the wrapped PaySureAction.
        onSure(p1)
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.GuardBean

class OpenGuardBuyConfirmReference(
    private val openGuardBuyConfirm: (GuardBean, () -> Unit) -> Unit,
) : Function2<GuardBean, () -> Unit, Unit> {
    override fun invoke(guard: GuardBean, onSuccess: () -> Unit) {
        // Passes both arguments through unchanged and adds no behaviour of its own.
        openGuardBuyConfirm(guard, onSuccess)
    }
}

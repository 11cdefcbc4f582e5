package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePayDialog

internal class PayIntoRoomSuccess(
    private val owner: PaySureAction,
    private val dialog: LivePayDialog
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        owner.room.mLiveView.pauseBlur()
        // Pay is set after intoPayRoom succeeds, before the dialog closes.
        owner.room.mRoomInfo.pay = true
        dialog.dismiss()
    }
}

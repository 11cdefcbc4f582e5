package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePasswordDialog

internal class PasswordIntoRoomSuccess(
    private val owner: PasswordSureAction,
    private val dialog: LivePasswordDialog
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        owner.room.mLiveView.pauseBlur()
        // Pay is set after intoPasswordRoom succeeds, before the dialog closes.
        owner.room.mRoomInfo.pay = true
        dialog.dismiss()
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LivePasswordDialog

internal class PasswordSureAction(
    val room: PlayerLiveRoom
) : (LivePasswordDialog, String) -> Unit {
    override fun invoke(dialog: LivePasswordDialog, password: String) {
        // The dialog stays open unless this succeeds; on error only a toast appears.
        room.mViewModel.intoPasswordRoom(room.mRoomInfo.roomId, password,
            PasswordIntoRoomSuccess(this,dialog),
            PasswordIntoRoomError
        )
    }
}

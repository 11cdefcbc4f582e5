package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LiveSendRPDialog

private class PlayerLiveRoomSendRedPacket(
    private val room: PlayerLiveRoom
) : (LiveSendRPDialog, String, Int, Int, Int, Int, String) -> Unit {
    /**
     * Passes the dialog input to the view model unchanged; the dialog closes only when that
     * callback runs.
     */
    override fun invoke(
        dialog: LiveSendRPDialog,
        roomId: String,
        amount: Int,
        count: Int,
        type: Int,
        level: Int,
        content: String
    ) {
        room.mViewModel.sendRedPacket(
            roomId,
            amount,
            count,
            type,
            level,
            content,
            { dialog.dismiss() }
        )
    }
}

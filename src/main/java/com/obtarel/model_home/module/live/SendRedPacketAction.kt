package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LiveSendRPDialog

class SendRedPacketAction(private val liveRoom: LiverLiveRoom) : Function7<LiveSendRPDialog, String, Int, Int, Int, Int, String, Unit> {
    override fun invoke(dialog: LiveSendRPDialog, roomId: String, money: Int, count: Int, type: Int, bonus: Int, content: String) {
        // The success callback is the seventh argument; the last parameter keeps its default
        liveRoom.mViewModel.sendRedPacket(roomId, money, count, type, bonus, content, {
            // The dialog is dismissed only in the success callback. After a failed send it stays
            // open.
            dialog.dismiss()
        })
    }
}

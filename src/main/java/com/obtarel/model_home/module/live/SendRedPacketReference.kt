package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LiveSendRPDialog

/**
 * Forwards all seven arguments, unchanged and in the same order, to the wrapped action.
 */
class SendRedPacketReference(private val sendRedPacket: SendRedPacketAction) : Function7<LiveSendRPDialog, String, Int, Int, Int, Int, String, Unit> {
    override fun invoke(dialog: LiveSendRPDialog, roomId: String, money: Int, count: Int, type: Int, bonus: Int, content: String) {
        sendRedPacket(dialog, roomId, money, count, type, bonus, content)
    }
}

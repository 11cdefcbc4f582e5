package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LiveSendRPDialog

/**
 * Delegates p1 to p7 in the same order to PlayerLiveRoomSendRedPacket, adding no behavior.
 */
private class PlayerLiveRoomSendRedPacketRef(
    private val sendRedPacket: PlayerLiveRoomSendRedPacket
) : (LiveSendRPDialog, String, Int, Int, Int, Int, String) -> Unit {
    override fun invoke(p1: LiveSendRPDialog, p2: String, p3: Int, p4: Int, p5: Int, p6: Int, p7: String) =
        sendRedPacket.invoke(p1, p2, p3, p4, p5, p6, p7)
}

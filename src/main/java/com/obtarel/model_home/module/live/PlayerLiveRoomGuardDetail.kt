package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LiveGuardDetailDialog

private class PlayerLiveRoomGuardDetail(
    private val room: PlayerLiveRoom,
    private val openGuardBuyConfirm: PlayerLiveRoomGuardBuyConfirm
) : () -> Unit {
    /**
     * The recharge and buy-confirm actions are routed back through the room and its buy-confirm
     * handler.
     */
    override fun invoke() {
        LiveGuardDetailDialog(
            room.mViewModel,
            { room.openRecharge() },
            { guard, onSuccess -> openGuardBuyConfirm.invoke(guard, onSuccess) }
        ).show(room.mContext.supportFragmentManager)
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.GuardBean
import com.obtarel.model_home.dialog.LiveGuardBuyDialog

private class PlayerLiveRoomGuardBuyConfirm(
    private val room: PlayerLiveRoom
) : (GuardBean, () -> Unit) -> Unit {
    /**
     * onSuccess is passed to the buy dialog as it is; the dialog decides when to call it.
     */
    override fun invoke(guard: GuardBean, onSuccess: () -> Unit) {
        LiveGuardBuyDialog(
            room.mViewModel,
            room.mRoomInfo.roomId,
            guard,
            onSuccess
        ).show(room.mContext.supportFragmentManager)
    }
}

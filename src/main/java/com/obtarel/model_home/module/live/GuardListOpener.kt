package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.GuardBean
import com.obtarel.model_home.dialog.LiveGuardBuyDialog

class GuardListOpener(private val liveRoom: LiverLiveRoom) : Function2<GuardBean, () -> Unit, Unit> {
    override fun invoke(guard: GuardBean, onSuccess: () -> Unit) {
        // onSuccess passes to the dialog untouched. The dialog is shown on the activity's fragment
        // manager.
        LiveGuardBuyDialog(
            liveRoom.mViewModel,
            liveRoom.mRoomInfo.roomId,
            guard,
            onSuccess
        ).show(liveRoom.mContext.supportFragmentManager)
    }
}

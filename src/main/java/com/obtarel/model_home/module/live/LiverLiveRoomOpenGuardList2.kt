package com.obtarel.model_home.module.live

import com.obtarel.model_home.dialog.LiveGuardDetailDialog

/**
 * Opens the guard detail dialog and passes the room and this instance to its two callbacks.
 */
class LiverLiveRoomOpenGuardList2(
    private val room :LiverLiveRoom,
    val openGuardBuyConfirm : LiverLiveRoomOpenGuardList1
) : (() -> Unit){
    override fun invoke(){
        LiveGuardDetailDialog(room.mViewModel, LiverLiveRoomOpenGuardList21(room), LiverLiveRoomOpenGuardList22(this)).show(room.mContext.supportFragmentManager)
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.model_home.dialog.LiveUserOperateDialog

/**
 * Builds the user operation dialog. The four action fields are public so the per-button wrappers
 * can call back through this instance.
 */
class LiverLiveRoomOpenUserDetail5(
    private val room :LiverLiveRoom,
    val muteUser :LiverLiveRoomOpenUserDetail1,
    val kickUser :LiverLiveRoomOpenUserDetail2,
    val openAdminList :LiverLiveRoomOpenUserDetail3,
    val setAdmin :LiverLiveRoomOpenUserDetail4
) : ((LiveUserBean) -> Unit){
    override fun invoke(user: LiveUserBean){
        LiveUserOperateDialog(room.mViewModel, user, true, LiverLiveRoomOpenUserDetail51(room),
            LiverLiveRoomOpenUserDetail52(this),
            LiverLiveRoomOpenUserDetail53(this),
            LiverLiveRoomOpenUserDetail54(this),
            LiverLiveRoomOpenUserDetail55(this)).show(room.mContext.supportFragmentManager)
    }

}

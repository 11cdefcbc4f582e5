package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.model_home.dialog.LiveUserOperateDialog

/**
 * The injected actions are public so the dialog forwarders can call back into them.
 */
class OpenUserDetailOperate(private val room: PlayerLiveRoom, val MuteUser: OpenUserDetailMuteUser,
                            val KickUser: OpenUserDetailKickUser, val OpenAdminList: OpenUserDetailOpenAdminList,
                            val SetAdmin: OpenUserDetailSetAdmin) : Function1<LiveUserBean, Unit> {

    override fun invoke(user: LiveUserBean) {
        // Report goes straight to the room. Every other dialog action routes back through this
        // instance's injected actions, so replacing one here changes the dialog's behaviour.
        LiveUserOperateDialog(
            room.mViewModel, user, false,

            OpenUserDetailOperateReport(room),
            OpenUserDetailOperateMute(this),
            OpenUserDetailOperateKick(this),
            OpenUserDetailOperateAdminList(this),
            OpenUserDetailOperateSetAdmin(this)
        ).show(room.mContext.supportFragmentManager)
    }

}

package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class OpenUserDetailKickUserSuccess(private val parent: OpenUserDetailKickUser, private val user: LiveUserBean) : (Any?) -> Unit {

    /**
     * The result value is ignored. The IM kick runs only after the server call succeeds.
     */
    override fun invoke(value: Any?) {
        parent.room.mRoomIM.kickUser(user)
    }

}

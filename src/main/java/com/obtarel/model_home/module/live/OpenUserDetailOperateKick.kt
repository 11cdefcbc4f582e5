package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class OpenUserDetailOperateKick(private val parent: OpenUserDetailOperate) : Function1<LiveUserBean, Unit> {

    /**
     * Forwards to the shared kick action, so the IM kick waits for the server.
     */
    override fun invoke(p1: LiveUserBean) {
        parent.KickUser(p1)
    }

}

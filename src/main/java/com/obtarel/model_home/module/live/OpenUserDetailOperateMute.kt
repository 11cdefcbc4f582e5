package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class OpenUserDetailOperateMute(private val parent: OpenUserDetailOperate) : Function1<LiveUserBean, Unit> {

    /**
     * Forwards to the shared mute action, which writes to the bean.
     */
    override fun invoke(p1: LiveUserBean) {
        parent.MuteUser(p1)
    }

}

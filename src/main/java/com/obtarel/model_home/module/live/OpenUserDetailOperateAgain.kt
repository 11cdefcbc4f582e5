package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class OpenUserDetailOperateAgain(private val operate: OpenUserDetailOperate) : Function1<LiveUserBean, Unit> {

    /**
     * Runs the whole operate flow again, opening a new dialog for the given user.
     */
    override fun invoke(p1: LiveUserBean) {
        operate(p1)
    }

}

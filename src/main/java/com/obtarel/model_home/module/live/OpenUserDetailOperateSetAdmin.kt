package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class OpenUserDetailOperateSetAdmin(private val parent: OpenUserDetailOperate) : Function2<LiveUserBean, Boolean, Unit> {

    /**
     * `p2` is the admin flag; it becomes 1 or 0 on the bean.
     */
    override fun invoke(p1: LiveUserBean, p2: Boolean) {
        parent.SetAdmin(p1, p2)
    }

}

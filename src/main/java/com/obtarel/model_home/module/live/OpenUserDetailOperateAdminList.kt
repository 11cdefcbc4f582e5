package com.obtarel.model_home.module.live

class OpenUserDetailOperateAdminList(private val parent: OpenUserDetailOperate) : Function0<Unit> {

    override fun invoke() {
        // Takes no user; the admin list is opened for the whole room.
        parent.OpenAdminList()
    }

}

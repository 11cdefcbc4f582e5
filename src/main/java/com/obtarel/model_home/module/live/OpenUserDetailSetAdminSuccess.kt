package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class OpenUserDetailSetAdminSuccess(private val parent: OpenUserDetailSetAdmin, private val user: LiveUserBean,
  private val isSetAdmin: Boolean) : (Any?) -> Unit {

    /**
     * Uses the flag captured when the request was made, not the bean's current `admin` value.
     */
    override fun invoke(value: Any?) {
        parent.room.mRoomIM.setAdmin(user, isSetAdmin)
    }

}

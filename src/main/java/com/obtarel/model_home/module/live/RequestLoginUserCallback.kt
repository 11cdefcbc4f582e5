package com.obtarel.model_home.module.live

import com.obtarel.model_home.http.UserBean

class RequestLoginUserCallback(val room: PlayerLiveRoom, val loginFailed: RequestLoginFailed,
  val loginSuccess: () -> Unit) : Function1<UserBean?, Unit> {

    override fun invoke(bean: UserBean?) {
        // A null bean counts as a login failure and takes the same path as SDK errors.
        if (bean == null) {
            loginFailed()
        } else {
            // Signs in with the room's user id and the sig from this bean.
            room.mRoomSdk.login(room.mUserId, bean.userSig, RequestLoginSuccessCallback(this), RequestLoginErrorCallback(this))
        }
    }

}

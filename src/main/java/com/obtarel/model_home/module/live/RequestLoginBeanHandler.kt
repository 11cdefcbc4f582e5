package com.obtarel.model_home.module.live

import com.obtarel.model_home.http.UserBean

internal class RequestLoginBeanHandler(
    private val room: LiverLiveRoom,
    private val loginFailed: () -> Unit,
    val loginSuccess: () -> Unit
) : (UserBean?) -> Unit {
    override fun invoke(bean: UserBean?) {
        // A null bean means no user sig is available, so the SDK login is never attempted.
        if (bean == null) loginFailed()
        else room.mRoomSdk.login(
            room.mUserId, bean.userSig,
            RequestLoginSuccess(this),
            RequestLoginFailure(this)
        )
    }
}

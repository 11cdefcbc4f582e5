package com.obtarel.model_home.module.live

class RequestLoginSuccessCallback(private val parent: RequestLoginUserCallback) : Function0<Unit> {

    /**
     * Called only after the SDK login succeeds.
     */
    override fun invoke() {
        parent.loginSuccess()
    }

}

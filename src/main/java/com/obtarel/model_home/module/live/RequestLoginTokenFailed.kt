package com.obtarel.model_home.module.live

class RequestLoginTokenFailed(private val loginFailed: RequestLoginFailed) : Function1<String?, Unit> {

    /**
     * The error text is ignored; the failure handler takes no message.
     */
    override fun invoke(s: String?) {
        loginFailed()
    }

}

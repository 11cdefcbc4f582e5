package com.obtarel.model_home.module.live

class RequestLoginErrorCallback(private val parent: RequestLoginUserCallback) : Function2<Int, String?, Unit> {

    /**
     * `code` and `message` are dropped; every SDK error takes the same failure path.
     */
    override fun invoke(code: Int, message: String?) {
        parent.loginFailed()
    }

}

package com.obtarel.model_home.module.live

internal class RequestLoginErrorHandler(private val loginFailed: () -> Unit) : (String?) -> Unit {
    /**
     * The error text is ignored; every error takes the same failure path.
     */
    override fun invoke(p1: String?) {
        loginFailed()
    }
}

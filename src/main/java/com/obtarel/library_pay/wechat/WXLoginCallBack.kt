/*
 * Reports a WeChat login: user info on success, a message on failure.
 */
package com.obtarel.library_pay.wechat

/**
 * 微信登录回调
 */
interface WXLoginCallBack {
    fun loginSuccess(userInfoBean: WXUserInfoBean)
    fun loginError(msg: String)
}

package com.obtarel.baselibrary

import com.obtarel.baselibrary.utils.SPUtils

/**
 * Login state, kept in SPUtils, so SPUtils.removeAll() logs out.
 */
object ConfigInfo {
    private const val KEY_TOKEN_NAME = "tokenName"
    private const val KEY_TOKEN_VALUE = "tokenValue"
    private const val KEY_USER_ID = "userId"
    private const val KEY_USER_INFO = "userInfo"

    /** Name of the token header. */
    val tokenKey: String
        get() = SPUtils.getValue(KEY_TOKEN_NAME, "")

    val tokenValue: String
        get() = SPUtils.getValue(KEY_TOKEN_VALUE, "")

    /** Read as ConfigInfo.userId and as ConfigInfo.getUserId(). */
    @get:JvmName("userId")
    val userId: String
        get() = SPUtils.getValue(KEY_USER_ID, "")

    fun getUserId(): String = userId

    /** The current user's sex, cached from the user info. */
    var sex: Int = 0

    fun isLogin(): Boolean = tokenValue.isNotEmpty()

    fun setTokenInfo(tokenName: String?, tokenValue: String?) {
        SPUtils.putValue(KEY_TOKEN_NAME, tokenName)
        SPUtils.putValue(KEY_TOKEN_VALUE, tokenValue)
    }

    fun setLoginInfo(id: String, json: String) {
        SPUtils.putValue(KEY_USER_ID, id)
        SPUtils.putValue(KEY_USER_INFO, json)
    }
}

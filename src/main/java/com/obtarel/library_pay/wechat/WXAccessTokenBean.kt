/*
 * Carries WeChat access-token fields; every property is non-null in Kotlin.
 */
package com.obtarel.library_pay.wechat

data class WXAccessTokenBean(
    val access_token: String,
    val expires_in: Int,
    val refresh_token: String,
    val openid: String,
    val scope: String,
    val unionid: String
)

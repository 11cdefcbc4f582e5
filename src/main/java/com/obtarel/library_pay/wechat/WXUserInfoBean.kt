package com.obtarel.library_pay.wechat

/**
 * 微信用户信息. The snake_case property names double as the serialized key names, as WeChat's
 * user-info reply sends them.
 */
data class WXUserInfoBean(
    val openid: String,
    val nickname: String,
    val sex: Int,
    val province: String,
    val city: String,
    val country: String,
    val headimgurl: String,
    val privilege: List<String>?,
    val unionid: String?
)

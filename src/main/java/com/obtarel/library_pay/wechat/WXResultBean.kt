package com.obtarel.library_pay.wechat

import com.google.gson.annotations.SerializedName

/**
 * 统一下单接口返回数据
 */

data class WXResultBean(
    var appid: String? = null,
    var partnerid: String? = null,
    var prepayid: String? = null,
    @SerializedName("package")
    var packageX: String? = null,
    var noncestr: String? = null,
    var timestamp: Int = 0,
    var sign: String? = null
)

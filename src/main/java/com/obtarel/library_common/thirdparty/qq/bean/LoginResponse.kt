package com.obtarel.library_common.thirdparty.qq.bean

/**
 * All fields are non-null, so every value must be supplied; expires_in counts seconds while
 * expires_time counts milliseconds.
 */
data class LoginResponse(
    val ret: Int,//返回码
    val msg: String,//如果ret<0，会有相应的错误信息提示
    val openid: String,//用户的ID，与QQ号码一一对应。
    val access_token: String,//调用其他高级接口所需的权限鉴定和授权。
    val pay_token: String,//支付token
    val expires_in: Long,// access_token的失效时间,秒
    val code: String,//用户有效授权码
    val proxy_code: String,//与QQ账号关联的加密串
    val proxy_expires_in: Long,//proxy_code的失效时间, 秒
    val pf: String,
    val pfkey: String,
    val login_cost: Long,//登录耗时
    val query_authority_cost: Long,//查询授权信息的耗时
    val authority_cost: Long,//授权耗时
    val expires_time: Long//实际上是access_token的失效时间, 毫秒
)

package com.obtarel.library_common.thirdparty.qq.bean

/**
 * 获取用户信息回调
 */
data class GetUserInfoResponse(
    val ret: Int,//返回码
    val msg: String,//如果ret<0，会有相应的错误信息提示
    val is_lost: Int,//:qq 不知道是干什么用的
    val nickname: String,//用户在QQ上的昵称
    val gender: String,//大体的性别，男、女
    val gender_type: Int,//性别类型
    val province: String,//省份
    val city: String,//城市
    val year: Int,//出生年份
    val constellation: String,//星座
    val figureurl: String,//qzone用户头像，大小为30×30像素。
    val figureurl_1: String,//qzone用户头像，大小为50×50像素。
    val figureurl_2: String,//qzone用户头像，大小为100×100像素
    val figureurl_qq: String,//qq用户头像，大小为40×40像素。
    val figureurl_qq_1: String,//qq用户头像，大小为100×100像素
    val figureurl_qq_2: String,//qq用户头像，大小为200×200像素
    val figureurl_type: Int//Qzone头像。如果用户没有上传过Qzone头像，则对应的值为“0”如果用户上传过Qzone头像，则对应的值为“1”
)

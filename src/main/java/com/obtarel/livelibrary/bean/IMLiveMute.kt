package com.obtarel.livelibrary.bean

/*
* 送出 禁言
* */
data class IMLiveMute(
    val user: LiveUserBean,
    val isMute: Boolean
)

package com.obtarel.livelibrary.bean

/*
* 送出 踢
* */
data class IMLiveKick(
    val user: LiveUserBean
)

package com.obtarel.livelibrary.bean

/*
*
* 设置管理员
* */

data class IMSetAdmin(
    val user: LiveUserBean,
    val isAdmin: Boolean
)

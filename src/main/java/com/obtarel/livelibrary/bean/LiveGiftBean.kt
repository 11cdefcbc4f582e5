package com.obtarel.livelibrary.bean

/**
 * Live-room gift; img is the static picture, gif the animated one.
 */
data class LiveGiftBean(
    //礼物id
    val id: String,
    //礼物名称
    val name: String,
    //礼物图片(静态)
    val img: String,
    //礼物gif图片(动态)
    val gif: String,
    //价格
    val money: Int,
    //等级
    val grade: Int,
)

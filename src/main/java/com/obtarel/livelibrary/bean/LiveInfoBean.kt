package com.obtarel.livelibrary.bean

/**
 * Live session summary: duration, red-packet total and audience count.
 */
data class LiveInfoBean(
    //时间
    val duration: Long,
    //红包合计
    val money: Long,
    //人数
    val num: Int
)

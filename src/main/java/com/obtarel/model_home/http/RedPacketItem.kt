/*
 * One red packet entry: user id, name, head image, creation time and amount.
 */
package com.obtarel.model_home.http

data class RedPacketItem(
    val userId: String,
    val userName: String,
    val userHeadImg: String,
    val creationTime: Long,
    val money: Float
)

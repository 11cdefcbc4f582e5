/*
 * Holds a red packet's count and Float amounts, plus its RedPacketItem entries.
 */
package com.obtarel.model_home.http

data class RedPacketBody(
    val redNum: Int,
    val money: Float,
    val redMoney: Float,
    val list: List<RedPacketItem>
)

/*
 * One red packet record in a room; type and timeType are integer codes.
 */
package com.obtarel.livelibrary.bean

data class RedPacketBean(
    val id: String,
    val roomId: String,
    val userId: String,
    var userName: String?,
    var userHeadImg: String?,
    val creationTime: Long,
    val state: Int,
    val money: Int?,
    val num: Int?,
    //红包类型1是普通红包2是拼手气红包3是专属红包
    val type: Int,
    val timeType: Int,
    val info: String
) {
    val timeTypeText: String
        get() = when (timeType) {
            // Only timeType 1 gives the delayed label; any other value, such as 0 or 2, gives the
            // immediate label.
            1 -> "延时"
            else -> "即时"
        }
}

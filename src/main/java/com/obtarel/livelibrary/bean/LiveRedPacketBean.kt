/*
 * Wraps a red packet with its receipt time and an opened flag, and counts down to expiry three
 * minutes after receipt when timeType is 1; other packets start already expired.
 */
package com.obtarel.livelibrary.bean

//直播的红包类，自定义
data class LiveRedPacketBean(
    val rp: RedPacketBean,
    val receiverTime: Long = System.currentTimeMillis(),
    //是否开启领取红包过
    var isOpen: Boolean = false
) {
    //endTime倒计时结束时间3分钟 1为3分钟，其他为不过期
    private val endTime: Long = receiverTime + (if (1 == rp.timeType) 3 * 60 * 1000 else 0)

    //是否过期
    var isOver: Boolean = 1 != rp.timeType
    fun getCountDown(current: Long): Long {
        return if (isOver) {
            0
        } else {
            if (current < endTime) {
                endTime - current
            } else {
                // Latches expiry, so later calls return 0 at once.
                isOver = true
                0
            }
        }
    }
}

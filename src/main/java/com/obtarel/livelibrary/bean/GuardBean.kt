/*
 * Describes a guard entry with its text, day count, money amount and a Long update time.
 */
package com.obtarel.livelibrary.bean

data class GuardBean(
    val id: Int,
    val text: String,
    val day: Int, // 天数
    val money: Int, // 金额
    val updateTime: Long // 更新时间
)

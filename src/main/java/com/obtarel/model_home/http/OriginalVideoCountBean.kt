/*
 * Holds Int counters tied to one userId, plus a Long buyTime.
 */
package com.obtarel.model_home.http

data class OriginalVideoCountBean(
    val id: Int,
    val userId: Int,
    val num: Int,
    val surplusVideo: Int,
    val buyTime: Long,
    val money: Int
)

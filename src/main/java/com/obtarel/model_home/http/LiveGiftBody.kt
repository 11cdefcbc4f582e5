/*
 * Wraps LiveGiftBean records with total, size, current and pages integer counts.
 */
package com.obtarel.model_home.http

import com.obtarel.livelibrary.bean.LiveGiftBean

data class LiveGiftBody(
    val records: List<LiveGiftBean>,
    val total: Int,
    val size: Int,
    val current: Int,
    val pages: Int
)

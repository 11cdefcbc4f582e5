/*
 * Carries one gift with a mutable count that defaults to 1 when omitted.
 */
package com.obtarel.livelibrary.bean

data class IMLiveGift(
    val gift: LiveGiftBean,
    var count: Int = 1
)

/*
 * Pairs a LiveUserBean with the PKEvent it is tied to.
 */
package com.obtarel.livelibrary.bean

data class IMPKEvent(
    val user: LiveUserBean,
    val event: PKEvent
)

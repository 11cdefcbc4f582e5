/*
 * Singleton that fits any (Boolean, OriginalVideoCountBean?) -> Unit parameter; both arguments are
 * discarded.
 */
package com.obtarel.model_home.http

/**
 * getOriginalVideoCount 的默认回调，不做任何处理。
 */
object OriginalVideoCountCallback : (Boolean, OriginalVideoCountBean?) -> Unit {
    override fun invoke(usable: Boolean, data: OriginalVideoCountBean?) {}
}

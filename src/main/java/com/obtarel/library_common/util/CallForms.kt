package com.obtarel.library_common.util

/*
 * Helpers of this package in call form, f(x), for callers that write them that way (own file: the
 * receiver form has the same JVM signature).
 */

fun bigToast(msg: String) = msg.bigToast()

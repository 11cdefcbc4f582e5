/*
 * Generic counterpart of IMJsonMsg, pairing a type string with data of type T.
 */
package com.obtarel.livelibrary.bean

data class IMMsg<T>(
    val type: String,
    val data: T
)

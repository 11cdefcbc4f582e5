/*
 * Fixed id, name and head image of one streamer.
 */
package com.obtarel.livelibrary.bean

data class LiverBean(
    val id: String,
    val name: String,
    val headImg: String
)

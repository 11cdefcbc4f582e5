/*
 * Holds a room type's id and name; the other four fields are mutable and nullable, defaulting to
 * null.
 */
package com.obtarel.model_home.http

data class RoomTypeBean(
    val id: Int,
    val name: String,
    var password: String? = null,
    var payNum: Int? = null,
    var payType: Int? = null,
    var time: Int? = null

)

/*
 * Pairs a type string with data kept as an unparsed Gson JsonElement.
 */
package com.obtarel.livelibrary.bean

import com.google.gson.JsonElement

data class IMJsonMsg(
    val type: String,
    val data: JsonElement
)

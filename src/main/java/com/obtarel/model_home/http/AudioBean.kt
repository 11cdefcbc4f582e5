/*
 * Immutable audio item record; only collect is var, so it can change in place.
 */
package com.obtarel.model_home.http

data class AudioBean(
    val id: Int,
    val name: String,
    val author: String,
    val url: String,
    var collect: Int
)

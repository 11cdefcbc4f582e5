/*
 * Immutable channel record where updateTime may be null but creationTime never is.
 */
package com.obtarel.model_home.http

data class ChannelBean(
    val id: Int,
    val name: String,
    val type: Int,
    val creationTime: Long,
    val updateTime: Long?
)

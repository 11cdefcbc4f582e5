/*
 * Read-only record tying a video id to a user, with creationTime as a Long.
 */
package com.obtarel.model_home.http

data class UpTidBean(
    val videoId: Int,
    val userId: Int,
    val userName: String,
    val headImg: String,
    val creationTime: Long,
)

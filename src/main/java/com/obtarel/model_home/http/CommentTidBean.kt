/*
 * Immutable flat record combining video, user and comment fields, with creationTime as Long.
 */
package com.obtarel.model_home.http

data class CommentTidBean(
    val videoId: Int,
    val userId: Int,
    val userName: String,
    val headImg: String,
    val type: Int,
    val commentId: Int,
    val comment: String,
    val creationTime: Long
)

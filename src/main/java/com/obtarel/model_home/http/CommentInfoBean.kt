/*
 * Comment record; only likeNum and isLike are var, with isLike held as Int rather than Boolean.
 */
package com.obtarel.model_home.http

data class CommentInfoBean(
    val id: Int,
    val userId: Int,
    val videoId: Int,
    val commentId: Int,
    val commentsId: Int,
    val text: String,
    val second: String,
    val creationTime: Long,
    var likeNum: Int,
    var isLike: Int
)

/*
 * Pairs one comment with its user data and a count; VideoCommentsBean holds a list of these.
 */
package com.obtarel.model_home.http

data class VideoCommentBody(
    val count: Int,
    val comment: CommentInfoBean,
    val user: CommentUserBean
)

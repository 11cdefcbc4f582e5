/*
 * Pairs a comment with its user; reply is a second, nullable user record.
 */
package com.obtarel.model_home.http

data class CommentBody(
    val comment: CommentInfoBean,
    val user: CommentUserBean,
    val reply: CommentUserBean?
)

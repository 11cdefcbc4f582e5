/*
 * Wraps a list of comment entries; count is stored apart from list, so nothing makes it equal
 * list.size.
 */
package com.obtarel.model_home.http

data class VideoCommentsBean(
    val count: Int,
    val list: List<VideoCommentBody>
)

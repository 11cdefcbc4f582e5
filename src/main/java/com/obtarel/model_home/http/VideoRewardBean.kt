/*
 * Holds one user's reward record; every field is non-null and read-only.
 */
package com.obtarel.model_home.http

data class VideoRewardBean(
    val sex: Int,
    val headImg: String,
    val money: Int,
    val grade: Int,
    val name: String,
    val userId: Int
)

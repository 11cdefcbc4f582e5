/*
 * Holds a user's string id, name, head image and an Int sex field.
 */
package com.obtarel.model_home.http

data class OnlineLiverBean(
    val userId: String,
    val userName: String,
    val headImg: String,
    val sex: Int
)

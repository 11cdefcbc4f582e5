/*
 * User profile where goodNumber, grade, attention and fans are nullable, while every other field
 * must be present.
 */
package com.obtarel.model_home.http

data class UserBean(
    val id: String,
    val headImg: String,
    val name: String,
    val sex: Int,
    val goodNumber: String?,
    val grade: Int?,
    val attention: Int?,
    val fans: Int?,
    val diamond: Double,
    val userSig: String,
    val isFans: Int,  //是否关注
)

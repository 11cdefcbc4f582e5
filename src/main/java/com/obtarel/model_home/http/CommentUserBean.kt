/*
 * User record where phone and headImg may be null; isVip and isVerseval are Strings.
 */
package com.obtarel.model_home.http

data class CommentUserBean(
    val id: Int,
    val phone: String?,
    val headImg: String?,
    val name: String,
    val sex: String,
    val isVip: String,
    val isVerseval: String,
    val goodNumber: String
)

/*
 * Holds one user search result; only isFans is a var, so it can be changed in place without a
 * copy.
 */
package com.obtarel.model_home.http

data class SearchUserBean(
    val id: String,
    val headImg: String,
    val name: String,
    val sex: Int,
    val personalized: String?,  //个性签名
    val grade: Int?,
    var isFans : Int,  //是否关注

)

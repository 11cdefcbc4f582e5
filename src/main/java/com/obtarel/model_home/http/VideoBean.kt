/*
 * Holds one video record as a data class; likeNum and videoLike are var, so they can be changed in
 * place after creation.
 */
package com.obtarel.model_home.http

data class VideoBean(
    val id: Int,
    val userId: Int,
    val text: String,
    val img: String?,
    val url: String,
    val area: String,
    val spread: String,
    val goods: String?,
    val creationTime: Long,
    val auditTime: Long,
    var likeNum: Int,
    val money: Int,
    val delFlag: Int,
    val playNumber: Int,
    var videoLike: Int
){
    /**
     * Returns true only when userId is exactly 0; any other value, including negatives, counts as
     * not original.
     */
    fun isOriginalVideo():Boolean = userId == 0
}

/*
 * Holds one live room's listing data, including its stream push and pull addresses, location and
 * audience count; only userId, userName and headImg can be reassigned after construction.
 */
package com.obtarel.livelibrary.bean

data class LiveListBean(
    val area: String?,
    val channelId: Int,
    val closeTime: Any?,
    val creationTime: Long,
    val distance: Double?,
    val goods: Int,
    val id: Int,
    val img: String,
    val latitude: Double?,
    val longitude: Double?,
    val masonry: Long,
    val name: String,
    val password: Any?,
    val roomType: Int,
    val state: Int?,
    var userId: Int?,
    var userName: String?,
    var headImg: String?,
    val push: String?,
    val pull: String?,
    //观众
    val number: Int,
)

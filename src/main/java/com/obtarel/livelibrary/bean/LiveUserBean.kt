/*
 * Fixed identity plus changeable room state for one live-room user; guard, userLike, admin,
 * liveHandle and sex can be updated in place.
 */
package com.obtarel.livelibrary.bean

data class LiveUserBean(
    val id: String,
    val name: String,
    val userImg: String,
    val grade: Int,
    var guard: Int,
    val goodNumber: String,
    val mount: String?,//坐骑
    var userLike: Int,//用户是否被拉黑
    var admin: Int,//0普通用户1管理员 2主播3超管
    var liveHandle: Int,//0正常1禁麦2禁聊
    val money: Long?,
    val guardNum: Int?,
    var sex: Int? = null
) {
    /**
     * Short form for basic profiles: every numeric field becomes zero, while mount and sex stay
     * null.
     */
    constructor(id: String, name: String, userImg: String, grade: Int) : this(
        id, name, userImg, grade, 0, "", null, 0, 0, 0, 0L, 0
    )
}

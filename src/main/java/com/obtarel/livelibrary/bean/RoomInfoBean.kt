/*
 * Wraps a live listing with the viewing user and, when no liver is passed, builds one from the
 * listing's user id, name and avatar.
 */
package com.obtarel.livelibrary.bean

data class RoomInfoBean constructor(
    val liveInfo: LiveListBean, var user: LiveUserBean,
    var liver: LiveUserBean? = null, var isPay:Boolean=false
) {
    val roomId:String
    init {
        roomId=liveInfo.id.toString()
        if (liver == null) {
            // A null or zero userId leaves liver null; a missing name or avatar becomes an empty
            // string.
            if (liveInfo.userId!=null&&liveInfo.userId!=0) {
                liver = LiveUserBean(
                    liveInfo.userId.toString(), liveInfo.userName?:"", liveInfo.headImg?:"",
                    0, 0, "", null, 0, 0, 0, 0L, 0
                )
            }
        }
    }

}

package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class LiverLiveRoomOpenUserDetail11(
    private val openUserDetail1 :LiverLiveRoomOpenUserDetail1,
    private val user : LiveUserBean
) : ((Any?) -> Unit){
    /**
     * Runs after setLiveHandle succeeds, then mutes through the room IM. The result value is
     * ignored.
     */
    override fun invoke(o:Any?){
        openUserDetail1.room.mRoomIM.muteUser(user, true)//禁言
    }
}

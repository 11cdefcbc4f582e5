package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class LiverLiveRoomOpenUserDetail21(private val openUserDetail2 :LiverLiveRoomOpenUserDetail2,private val user:LiveUserBean) :((Any?) -> Unit){
    /**
     * Runs after setLiveHandle succeeds, then kicks through the room IM. The argument is unused.
     */
    override fun invoke(o:Any?){
        openUserDetail2.room.mRoomIM.kickUser(user)//踢出
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class LiverLiveRoomOpenUserDetail41(
    private val openUserDetail4 :LiverLiveRoomOpenUserDetail4,
    private val user : LiveUserBean,
    private val isSetAdmin : Boolean
) : ((Any?) -> Unit){
    /**
     * After setLiveAdmin succeeds, the grant or removal is applied on the IM side.
     */
    override fun invoke(o:Any?){
        openUserDetail4.room.mRoomIM.setAdmin(user, isSetAdmin)
    }
}

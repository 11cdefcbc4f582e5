package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class LiverLiveRoomOpenUserDetail4(val room :LiverLiveRoom) : ((LiveUserBean,Boolean) -> Unit){
    override fun invoke(user:LiveUserBean,s:Boolean){
        // The admin flag is stored as 1 or 0 rather than a Boolean. It is set before the request.
        user.admin = if(s)1 else 0
        room.mViewModel.setLiveAdmin(room.mRoomInfo.roomId, user.id,
            LiverLiveRoomOpenUserDetail41(this,user,s) , LiverLiveRoomOpenUserDetail42)
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class LiverLiveRoomOpenUserDetail1(val room :LiverLiveRoom) : ((LiveUserBean) -> Unit){
    override fun invoke(user: LiveUserBean) {
        // 1 marks a mute. It is set before the request because liveHandle is the value sent.
        user.liveHandle = 1
      room.mViewModel.setLiveHandle(user.id, room.mRoomInfo.roomId, user.liveHandle,
            LiverLiveRoomOpenUserDetail11(this,user) , LiverLiveRoomOpenUserDetail12)
    }

}

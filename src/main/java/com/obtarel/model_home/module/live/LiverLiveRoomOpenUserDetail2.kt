package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class LiverLiveRoomOpenUserDetail2(val room :LiverLiveRoom) : ((LiveUserBean) -> Unit){
    override fun invoke(user: LiveUserBean) {
        // 2 marks a kick, separate from the 1 used for mute. It is set before the request reads
        // it.
        user.liveHandle = 2
        room.mViewModel.setLiveHandle(user.id, room.mRoomInfo.roomId, user.liveHandle,
            LiverLiveRoomOpenUserDetail21(this,user) , LiverLiveRoomOpenUserDetail22)
    }

}

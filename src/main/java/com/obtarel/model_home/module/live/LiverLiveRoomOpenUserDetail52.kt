package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class LiverLiveRoomOpenUserDetail52(private val openUserDetail5 :LiverLiveRoomOpenUserDetail5) : ((LiveUserBean) -> Unit){
    override fun invoke(p1 :LiveUserBean){
        // Uses the parent's mute action instead of holding its own.
        openUserDetail5.muteUser.invoke(p1)//禁言按钮
    }
}

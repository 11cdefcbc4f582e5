package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class LiverLiveRoomOpenUserDetail53(private val openUserDetail5 :LiverLiveRoomOpenUserDetail5) : ((LiveUserBean) -> Unit){
    override fun invoke(p1 :LiveUserBean){
        // Uses the parent's kick action instead of holding its own.
        openUserDetail5.kickUser.invoke(p1)//踢出房间按钮
    }
}

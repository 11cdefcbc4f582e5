package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class LiverLiveRoomOpenUserDetail55(private val openUserDetail5 :LiverLiveRoomOpenUserDetail5) : ((LiveUserBean, Boolean) -> Unit){
    override fun invoke(p1 :LiveUserBean, p2 :Boolean){
        // When p2 is true, p1 is added as admin. When p2 is false, p1 is removed.
        openUserDetail5.setAdmin.invoke(p1, p2)//增加或移除管理员
    }
}

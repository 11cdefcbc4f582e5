package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

class LiverLiveRoomOpenUserDetail7(private val openOperate :LiverLiveRoomOpenUserDetail5) : ((LiveUserBean) -> Unit){
    /**
     * Opens the same operation dialog as the parent and passes the user straight through.
     */
    override fun invoke(p1 :LiveUserBean){
        openOperate.invoke(p1)
    }
}

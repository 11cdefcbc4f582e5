package com.obtarel.model_home.module.live

import com.obtarel.baselibrary.ext.toast

object LiverLiveRoomOpenUserDetail22 : ((String) -> Unit){
    /**
     * Failure callback for the kick request. The error text is appended to the toast.
     */
    override fun invoke(it:String){
        toast("踢出失败！$it")
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.baselibrary.ext.toast

object LiverLiveRoomOpenUserDetail12 : ((String) -> Unit){
    /**
     * Failure callback for the mute request. The error text is appended to the toast.
     */
    override fun invoke(it:String){
        toast("禁言失败！$it")
    }
}

package com.obtarel.model_home.module.live

import com.obtarel.baselibrary.ext.toast

private object PlayerLiveRoomMuteFailed : (String) -> Unit {
    /**
     * The reason is appended directly after the fixed prefix, with no separator.
     */
    override fun invoke(reason: String) = toast("禁言失败！" + reason)
}

package com.obtarel.model_home.module.live

import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener

/**
 * Both outcomes are no-ops, so errCode and errInfo are dropped.
 */
internal class StopLinkMicCallback : IMLVBLiveRoomListener.QuitAnchorCallback {
    override fun onSuccess() {
    }

    override fun onError(errCode: Int, errInfo: String) {
    }
}

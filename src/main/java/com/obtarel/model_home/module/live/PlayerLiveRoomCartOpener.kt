package com.obtarel.model_home.module.live

import android.os.Bundle
import com.obtarel.baselibrary.ext.froward

private object PlayerLiveRoomCartOpener : (Int) -> Unit {
    override fun invoke(goodsId: Int) {
        // For example, goodsId 42 gives "pageA/goodsDetils?type=1&id=42".
        val url = "pageA/goodsDetils?type=1&id=" + goodsId
        val bundle = Bundle()
        bundle.putString("url", url)
        "/webView/activity".froward(bundle)
    }
}

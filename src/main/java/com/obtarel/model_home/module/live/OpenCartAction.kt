package com.obtarel.model_home.module.live

import android.os.Bundle
import com.obtarel.baselibrary.ext.froward

object OpenCartAction : Function1<Int, Unit> {
    override fun invoke(id: Int) {
        val bundle = Bundle()
        // The goods id goes into the query unencoded, and type is always 1.
        bundle.putString("url", "pageA/goodsDetils?type=1&id=$id")
        froward("/webView/activity", bundle)
    }
}

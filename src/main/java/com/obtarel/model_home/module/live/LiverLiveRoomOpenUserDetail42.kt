package com.obtarel.model_home.module.live

import com.obtarel.baselibrary.ext.toast

object LiverLiveRoomOpenUserDetail42 : ((String?) -> Unit){
    override fun invoke(it: String?){
        // Null error text shows nothing. Any other text is toasted unchanged.
        it?.let { it1 -> toast(it1) }
    }
}

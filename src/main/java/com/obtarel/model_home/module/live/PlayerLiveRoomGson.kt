package com.obtarel.model_home.module.live

import com.google.gson.Gson

/**
 * Each invoke builds a new Gson instead of sharing one.
 */
private object PlayerLiveRoomGson : () -> Gson {
    override fun invoke() = Gson()
}

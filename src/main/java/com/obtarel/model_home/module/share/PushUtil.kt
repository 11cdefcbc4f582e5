/*
 * Turns a push custom message's JSON body into a PushMessage and keeps it in a shared field for
 * later reading.
 */
package com.obtarel.model_home.module.share

import android.text.TextUtils

import cn.jpush.android.api.CustomMessage

import com.obtarel.baselibrary.utils.LogUtil
import com.google.gson.Gson

object PushUtil {

    private val gson by lazy { Gson() }

    var message: PushMessage? = null

    fun onClickPushMsg(msg: CustomMessage?) {
        try {
            val message = msg?.message
            if (!TextUtils.isEmpty(message)) {
                // A null or empty body, or a parse failure (logged), leaves the previously stored
                // message unchanged.
                this.message = gson.fromJson(message, PushMessage::class.java)
            }
        } catch (e: Exception) {
            LogUtil.d(e)
        }
    }

    data class PushMessage(val id: String, val type: String) {

        fun isLive() = "liveRoom" == type

        fun isVideo() = "video" == type

    }


}

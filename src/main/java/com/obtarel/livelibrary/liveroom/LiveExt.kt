/*
 * Parses JSON into LiveUserBean with one shared Gson, returning null on null input or any parse
 * exception.
 */
package com.obtarel.livelibrary.liveroom

import com.obtarel.livelibrary.bean.LiveUserBean
import com.google.gson.Gson

val gson = Gson()

fun String.convToUser():LiveUserBean? {
    var data:LiveUserBean? = null
    try {
        data = gson.fromJson(this, LiveUserBean::class.java)
    }catch (e:Exception){
        // 解析失败时返回 null
    }
    return data

}

/**
 * A distinct JVM name keeps this from clashing with the extension's identical static signature.
 */
@JvmName("convToUserFrom")
fun convToUser(json: String?): LiveUserBean? = json?.convToUser()

package com.obtarel.baselibrary.mvvm

/**
 * The server's envelope {code, msg, data}; code 200 is success.
 */
data class ResponseData<T>(val code: Int, val msg: String, val data: T)

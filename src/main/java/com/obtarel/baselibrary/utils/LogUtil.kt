/*
 * Writes debug and error lines to Logcat. A Throwable message also gets its stack trace.
 */
package com.obtarel.baselibrary.utils

import android.util.Log

object LogUtil {
    private const val TAG = "LogUtil"

    fun d(msg: Any?) {
        d(TAG, msg)
    }

    fun d(tag: String, msg: Any?) {
        if (msg is Throwable) Log.d(tag, msg.toString(), msg) else Log.d(tag, msg.toString())
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}

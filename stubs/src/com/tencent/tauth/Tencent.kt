// Stand-in for the QQ open SDK's Tencent (sign-in and share, not rebuilt): login and QZone share answer the listener's onCancel.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

class Tencent private constructor(val appId: String?) {
    /** Not signed in: the user is taken to be cancelling. */
    fun login(activity: Activity?, scope: String?, listener: IUiListener?): Int {
        listener?.onCancel()
        return 0
    }

    /** Share not done. */
    fun shareToQzone(activity: Activity?, params: Bundle?, listener: IUiListener?) {
        listener?.onCancel()
    }

    companion object {
        @JvmStatic
        fun createInstance(appId: String?, context: Context?): Tencent = Tencent(appId)

        /** No QQ screen was started, so no result is one of its results. */
        @JvmStatic
        fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?, listener: IUiListener?): Boolean = false
    }
}

// Stand-in for the Weibo SDK's WBAPIFactory (share, not rebuilt): its API shares nothing, so no share result ever comes back.
package com.sina.weibo.sdk.openapi

import android.content.Context
import android.content.Intent
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareCallback

object WBAPIFactory {
    @JvmStatic
    fun createWBAPI(context: Context?): IWBAPI = WBAPI()

    private class WBAPI : IWBAPI {
        override fun registerApp(context: Context?, authInfo: AuthInfo?) {}

        /** Share not done: no share screen is started. */
        override fun shareMessage(message: WeiboMultiMessage?, clientOnly: Boolean) {}

        /** No share screen ran, so no result carries a share answer. */
        override fun doResultIntent(data: Intent?, callback: WbShareCallback?) {}
    }
}

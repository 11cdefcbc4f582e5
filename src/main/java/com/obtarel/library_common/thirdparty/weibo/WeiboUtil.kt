/*
 * Wraps the Weibo SDK for web-page sharing. A single IWBAPI is created on demand and registered
 * with the app key, redirect URL and scope. shareToWeibo wraps the content in a WebpageObject
 * inside a WeiboMultiMessage and hands it to that API, and doResult passes the returned Intent
 * back to the SDK. Every share replaces shareListener, so only the latest onSuccess stays
 * reachable through it.
 */
package com.obtarel.library_common.thirdparty.weibo

import android.app.Activity
import android.content.Intent
import com.obtarel.baselibrary.utils.LogUtil
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.sina.weibo.sdk.share.WbShareCallback
import java.util.UUID

object WeiboUtil {

    //微博的appkey和回调地址到开放平台申请，申请之后请更换成自己应用的信息
    private const val APP_KEY = "YOUR_WEIBO_APP_KEY"
    private const val REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"

    private const val SCOPE = ""

    /**
     * Replaced by each shareToWeibo call and readable from outside; being a WbShareCallback, it
     * fits the callback parameter of doResult.
     */
    var shareListener: ShareListener? = null
        private set

    /**
     * Only onComplete reaches the caller's lambda; errors are just logged and cancellation is
     * ignored.
     */
    class ShareListener(val onSuccess: () -> Unit) : WbShareCallback {

        override fun onComplete() {
            onSuccess.invoke()
        }

        override fun onError(e: UiError) {
            LogUtil.d(TAG, e)
        }

        override fun onCancel() {

        }
    }

    private var api: IWBAPI? = null

    private const val TAG = "WeiboUtil"

    fun initApi(activity: Activity) {
        // The API is built once per process, so later calls, even with another Activity, keep the
        // first instance and its registration.
        if (api == null) {
            api = WBAPIFactory.createWBAPI(activity)
            val authInfo = AuthInfo(activity, APP_KEY,
                REDIRECT_URL, SCOPE)
            api?.registerApp(activity, authInfo)
        }
    }

    fun shareToWeibo(
        activity: Activity, title: String, summary: String, shareText: String, url: String,
        thumbData: ByteArray? = null, onSuccess: () -> Unit
    ) {
        if (api == null) {
            initApi(activity)
        }
        shareListener = ShareListener {
            onSuccess.invoke()
        }
        val webpage = WebpageObject()
        // A fresh random UUID for each share.
        webpage.identify = UUID.randomUUID().toString()
        webpage.title = title
        webpage.description = summary
        webpage.actionUrl = url
        webpage.defaultText = shareText
        webpage.thumbData = thumbData
        val weiboMultiMessage = WeiboMultiMessage()
        weiboMultiMessage.mediaObject = webpage
        api?.shareMessage(weiboMultiMessage, false)
    }

    /**
     * Does nothing while api is null, that is, before initApi has run.
     */
    fun doResult(data: Intent?, callback: WbShareCallback?) {
        api?.doResultIntent(data, callback)
    }

}

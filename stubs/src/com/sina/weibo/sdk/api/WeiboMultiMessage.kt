// Stand-in for the Weibo SDK's WeiboMultiMessage (share, not rebuilt).
package com.sina.weibo.sdk.api

class WeiboMultiMessage {
    var mediaObject: WebpageObject? = null
}

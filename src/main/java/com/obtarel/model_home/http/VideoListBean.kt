/*
 * Holds one list entry where video, user and the TTNativeExpressAd may each be null; ad and state
 * are var.
 */
package com.obtarel.model_home.http

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

data class VideoListBean(val video:VideoBean?,val user:UserBean?,var ad: TTNativeExpressAd?,
                         var state: Int )

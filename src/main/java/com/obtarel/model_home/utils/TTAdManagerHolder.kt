package com.obtarel.model_home.utils

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Holder of the ad SDK's manager.
 */
object TTAdManagerHolder {
    fun init(context: Context?) {
    }

    fun get(): TTAdManager = TTAdSdk.getAdManager()
}

// Stand-in for Pangle's TTAdManager (ads, not rebuilt).
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdManager internal constructor() {
    fun createAdNative(context: Context?): TTAdNative = TTAdNative()
}

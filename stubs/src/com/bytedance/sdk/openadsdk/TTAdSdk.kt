// Stand-in for Pangle's TTAdSdk (ads, not rebuilt): hands out the one ad manager.
package com.bytedance.sdk.openadsdk

object TTAdSdk {
    private val manager = TTAdManager()

    @JvmStatic
    fun getAdManager(): TTAdManager = manager
}

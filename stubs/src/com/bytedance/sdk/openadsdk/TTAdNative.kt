// Stand-in for Pangle's TTAdNative (ads, not rebuilt): no ad is served, so a load reports an error.
package com.bytedance.sdk.openadsdk

class TTAdNative internal constructor() {
    fun loadSplashAd(adSlot: AdSlot?, listener: SplashAdListener?, timeout: Int) {
        listener?.onError(NO_AD, "no ad")
    }

    interface SplashAdListener {
        fun onError(code: Int, message: String?)
        fun onTimeout()
        fun onSplashAdLoad(ad: TTSplashAd?)
    }

    private companion object {
        const val NO_AD = -1
    }
}

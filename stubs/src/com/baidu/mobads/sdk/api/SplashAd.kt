// Stand-in for the Baidu splash ad (ads, not rebuilt): no ad is served, so loadAndShow reports a failure.
package com.baidu.mobads.sdk.api

import android.content.Context
import android.view.ViewGroup

class SplashAd(
    context: Context?,
    adPlaceId: String?,
    parameters: RequestParameters?,
    private val listener: SplashLpCloseListener?
) {
    fun loadAndShow(container: ViewGroup?) {
        listener?.onAdFailed("no ad")
    }

    fun destroy() {
    }
}

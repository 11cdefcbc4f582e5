// Stand-in for Pangle's TTSplashAd (ads, not rebuilt): the loaded splash ad's type; none is ever loaded.
package com.bytedance.sdk.openadsdk

import android.view.View

interface TTSplashAd {
    val splashView: View?

    fun getInteractionType(): Int

    fun setSplashInteractionListener(listener: AdInteractionListener?)

    fun setDownloadListener(listener: TTAppDownloadListener?)

    interface AdInteractionListener {
        fun onAdClicked(view: View, type: Int)
        fun onAdShow(view: View, type: Int)
        fun onAdSkip()
        fun onAdTimeOver()
    }
}

// Stand-in for the Baidu splash ad listener (ads, not rebuilt).
package com.baidu.mobads.sdk.api

interface SplashLpCloseListener {
    fun onLpClosed()
    fun onAdDismissed()
    fun onADLoaded()
    fun onAdFailed(reason: String)
    fun onAdPresent()
    fun onAdClick()
}

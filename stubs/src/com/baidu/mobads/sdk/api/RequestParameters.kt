// Stand-in for the Baidu ad request parameters (ads, not rebuilt): only the type SplashAd takes.
package com.baidu.mobads.sdk.api

class RequestParameters

// Stand-in for Pangle's TTNativeExpressAd (ads, not rebuilt): only the type; no ad is ever loaded.
package com.bytedance.sdk.openadsdk

interface TTNativeExpressAd

// Stand-in for Pangle's TTAdConstant (ads, not rebuilt).
package com.bytedance.sdk.openadsdk

object TTAdConstant {
    const val INTERACTION_TYPE_DOWNLOAD = 4
}

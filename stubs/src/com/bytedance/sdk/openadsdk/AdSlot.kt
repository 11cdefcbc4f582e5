// Stand-in for Pangle's AdSlot (ads, not rebuilt): the request's settings.
package com.bytedance.sdk.openadsdk

class AdSlot private constructor(
    val codeId: String?,
    val isSupportDeepLink: Boolean,
    val imgAcceptedWidth: Int,
    val imgAcceptedHeight: Int
) {
    class Builder {
        private var codeId: String? = null
        private var supportDeepLink = false
        private var width = 0
        private var height = 0

        fun setCodeId(codeId: String?) = apply { this.codeId = codeId }

        fun setSupportDeepLink(support: Boolean) = apply { supportDeepLink = support }

        fun setImageAcceptedSize(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun build() = AdSlot(codeId, supportDeepLink, width, height)
    }
}

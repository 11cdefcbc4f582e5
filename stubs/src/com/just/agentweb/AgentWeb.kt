// Stand-in for AgentWeb (not served): the builder chain puts the WebView into the parent, sets the WebViewClient on it and loads the URL.
package com.just.agentweb

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

class AgentWeb private constructor(val webView: WebView) {

    class AgentBuilder internal constructor(private val context: () -> Context) {
        private var parent: ViewGroup? = null
        private var layoutParams: ViewGroup.LayoutParams? = null
        private var webView: WebView? = null
        private var client: WebViewClient? = null

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        /** No progress bar is shown anyway. */
        fun closeIndicator() = this

        fun setWebViewClient(client: WebViewClient?) = apply { this.client = client }

        fun setWebView(webView: WebView?) = apply { this.webView = webView }

        /** Links are not handed to other apps anyway. */
        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays?) = this

        fun createAgentWeb(): PreAgentWeb {
            val view = webView ?: WebView(context())
            client?.let { view.webViewClient = it }
            parent?.addView(view, layoutParams ?: ViewGroup.LayoutParams(-1, -1))
            return PreAgentWeb(AgentWeb(view))
        }
    }

    class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
        fun ready() = this

        fun go(url: String?): AgentWeb {
            url?.let { agentWeb.webView.loadUrl(it) }
            return agentWeb
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = AgentBuilder { activity }

        @JvmStatic
        fun with(fragment: Fragment) = AgentBuilder { fragment.requireContext() }
    }
}

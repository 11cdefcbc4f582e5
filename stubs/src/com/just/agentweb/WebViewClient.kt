// Stand-in for AgentWeb's WebViewClient (not served): the platform client the app extends.
package com.just.agentweb

open class WebViewClient : android.webkit.WebViewClient()

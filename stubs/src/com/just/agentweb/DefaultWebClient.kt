// Stand-in for AgentWeb's DefaultWebClient (not served): only the setting the app passes.
package com.just.agentweb

class DefaultWebClient private constructor() {
    enum class OpenOtherPageWays { DISALLOW }
}

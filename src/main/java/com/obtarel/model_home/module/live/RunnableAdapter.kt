package com.obtarel.model_home.module.live

internal class RunnableAdapter(private val function: () -> Any?) : Runnable {
    override fun run() {
        // Whatever the function returns is discarded, since run() returns nothing.
        function()
    }
}

package com.obtarel.model_home.module.live

internal class SendCommentGetCallback(private val onGet: () -> Unit) : (Any?) -> Unit {
    /**
     * The received value is ignored; only the fact of the call matters.
     */
    override fun invoke(p1: Any?) {
        onGet()
    }
}

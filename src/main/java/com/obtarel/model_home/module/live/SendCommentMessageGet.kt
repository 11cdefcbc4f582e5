package com.obtarel.model_home.module.live

class SendCommentMessageGet(private val onGet: () -> Unit) : (Any?) -> Unit {

    /**
     * The result value is dropped; `onGet` takes no arguments.
     */
    override fun invoke(value: Any?) {
        onGet()
    }

}

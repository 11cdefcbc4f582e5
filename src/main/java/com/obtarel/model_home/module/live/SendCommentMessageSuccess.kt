package com.obtarel.model_home.module.live

class SendCommentMessageSuccess(private val parent: SendCommentMessageCallback) : () -> Unit {

    /**
     * Forwards to the parent's `onSuccess` with no arguments.
     */
    override fun invoke() {
        parent.onSuccess()
    }

}

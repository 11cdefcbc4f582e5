package com.obtarel.model_home.module.live

/**
 * Holds the action itself and forwards to its onSuccess when invoked.
 */
internal class SendCommentSuccess(private val action: SendCommentAction) : () -> Unit {
    override fun invoke() {
        action.onSuccess()
    }
}

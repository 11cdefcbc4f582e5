/*
 * Adapts setReplyCommentModel to a three-argument function type, so it can be passed as a reply
 * handler.
 */
package com.obtarel.model_home.dialog

class VideoCommentReplyForwarder(
	private val dialog: VideoCommentDialog
) : Function3<Int, String, (Any?) -> Unit, Unit> {
	override fun invoke(replyCommentId: Int, replyTo: String, replyCallback: (Any?) -> Unit) {
		dialog.setReplyCommentModel(replyCommentId, replyTo, replyCallback)
	}
}

/*
 * Handles the Done action of the comment input. Non-empty text that KeywordUtil accepts is posted
 * as a new video comment, or as a reply when dialog.mReply holds a target. On success the field is
 * cleared. A new comment then refreshes the dialog's list, while a reply passes the server result
 * to mReplyCallback.
 */
package com.obtarel.model_home.dialog

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.module.im.KeywordUtil

class VideoCommentEditorActionListener(
	private val dialog: VideoCommentDialog,
) : TextView.OnEditorActionListener {
	override fun onEditorAction(
		textView: TextView,
		actionId: Int,
		event: KeyEvent?
	): Boolean {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			val content = textView.text.toString()
			val replyBean = dialog.mReply.value
			if (content.isNotEmpty()) {
				if (KeywordUtil.isInvalid(content)) {
					toast("评论非法")
				} else {
					if (replyBean == null) {
						dialog.mViewModel.videoComment(dialog.mVideoId.toString(),
							content,
							{
								textView.setText("")
								dialog.refreshComment()
							},
							{toast("评论失败！错误：$it")}
						)
					} else {
						dialog.mViewModel.commentComment(dialog.mVideoId.toString(),
							replyBean.replyCommentId.toString(),
							content, {
							textView.setText("")
								dialog.mReplyCallback?.invoke(it)
						},
							{toast("评论失败！错误：$it")}

						)
					}
				}
			}

			// Done is consumed even for empty or rejected text.
			return true
		}
		// Other actions return false and fall through to default handling.
		return false
	}
}

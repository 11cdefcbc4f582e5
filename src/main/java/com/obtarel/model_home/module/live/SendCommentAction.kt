package com.obtarel.model_home.module.live

import com.obtarel.model_home.module.im.KeywordUtil

internal class SendCommentAction(
    private val room: LiverLiveRoom,
    private val msg: String,
    private val isBullet: Boolean,
    val onSuccess: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // The message goes through KeywordUtil.replace first, so the replaced text is sent, not
        // msg.
        room.mRoomIM.sendComment(
            KeywordUtil.replace(msg),
            true, isBullet, SendCommentSuccess(this)
        )
    }
}

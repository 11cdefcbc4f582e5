package com.obtarel.model_home.module.live

import com.obtarel.model_home.module.im.KeywordUtil

//发消息
internal class SendCommentMessageAction(
    private val room: PlayerLiveRoom,
    private val msg: String,
    private val isBullet: Boolean,
    private val onSuccess: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Text passes through KeywordUtil.replace first; onSuccess runs only through
        // SendCommentCallback.
        room.mRoomIM.sendComment(
            KeywordUtil.replace(msg),
            false,
            isBullet,
            SendCommentCallback(onSuccess)
        )
    }
}

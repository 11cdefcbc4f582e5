/*
 * Helpers over the Tencent IM SDK's conversations and messages. deleteEmptyConversations reads up
 * to 100 conversations and deletes those it treats as empty. convToConversation maps an SDK
 * conversation to a ConversationBean and takes its preview text from displayMessage.
 */
package com.obtarel.model_home.module.im

import com.obtarel.livelibrary.im.ConversationBean
import com.obtarel.livelibrary.liveroom.convToUser
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 清除空会话(无消息)的方法
 */
fun deleteEmptyConversations(onFinish: () -> Unit) {
	try {
		// Only the first page is read (offset 0, count 100), so conversations past it are never
		// examined.
		V2TIMManager.getConversationManager().getConversationList(0, 100,
			object : V2TIMValueCallback<V2TIMConversationResult> {
				override fun onError(code: Int, desc: String?) {
					// The callback runs asynchronously, so the surrounding try/catch cannot handle a failure here
					onFinish()
				}

				override fun onSuccess(t: V2TIMConversationResult?) {
					t?.conversationList?.run {
						// Marks for deletion every group conversation and every conversation that
						// lacks an ID, lacks a last message, or whose last message has element
						// type NONE.
						val list = filter {
							!(it.conversationID != null
								&& it.groupID == null && it.lastMessage != null && it.lastMessage.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_NONE)
						}
						list.forEach {
							V2TIMManager.getConversationManager().deleteConversation(it.conversationID,
								object : V2TIMCallback {
									override fun onSuccess() {

									}

									override fun onError(code: Int, desc: String?) {

									}
								})
						}
						// Runs right after the deletes are issued and does not wait for their
						// callbacks.
						onFinish()
					}
				}

			})
	} catch (e: Exception) {
		onFinish()
	}
}

/**
 * V2TIMConversation转自定义ConversationBean
 */
fun V2TIMConversation.convToConversation(): ConversationBean {
	// When convToUser finds a user, that user's name and image replace showName and faceUrl.
	val user = convToUser(showName)
	// With no last message, the time falls back to 0 and the preview text to empty.
	val time = lastMessage?.timestamp ?: 0L
	val lastMsg = lastMessage?.run { displayMessage() } ?: ""
	val isUnread = unreadCount != 0
	return if (user == null)
		ConversationBean(conversationID, userID, showName, faceUrl ?: "", lastMsg, time, isUnread)
	else
		ConversationBean(conversationID, userID, user.name, user.userImg, lastMsg, time, isUnread)
}


/**
 * 一条消息要显示的时最少信息
 */
fun V2TIMMessage.displayMessage(): String {
	return when (elemType) {
		V2TIMMessage.V2TIM_ELEM_TYPE_NONE -> {
			""
		}
		V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
			textElem.text ?: "[空文本消息]"
		}
		V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
			// Only custom messages recognised as locations get text; other custom messages show
			// nothing.
			if (LocationInputUtil.isLocation(this))
				LocationInputUtil.displayMessage(this)
			else ""
		}
		V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
			"[图片]"
		}
		V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
			"[语音]"
		}
		V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
			"[视频]"
		}
		V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> {
			"[文件]"
		}
		V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> {
			"[位置]"
		}
		V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> {
			"[表情]"
		}
		V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS -> {
			"[群提醒]"
		}
		else -> {
			"[未知消息]"
		}
	}
}

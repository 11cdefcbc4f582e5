/*
 * One conversation row: peer identity, last message preview and time; only the unread flag can
 * change.
 */
package com.obtarel.livelibrary.im

data class ConversationBean(
    val id: String, val userId: String, val userName: String,
    val faceUrl: String, val lastMessage: String, val lastTime: Long, var isUnread: Boolean
)

/*
 * Receives list-change, last-page and sync events relayed by the conversation cache.
 */
package com.obtarel.model_home.module.im

interface ConversationListener {

    fun onSyncServerStart()

    /**
     * 各端同步服务器会话列表结束的回调
     */
    fun onSyncServerFinish()

    /**
     * 各端同步服务器会话列表失败的回调
     */
    fun onSyncServerFailed()

    fun onDataChanged()

    fun onDataFinished()

}

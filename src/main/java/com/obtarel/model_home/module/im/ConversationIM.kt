/*
 * Keeps one in-memory list of conversations that carry a user ID, filled by paged fetches from the
 * IM conversation manager and by its pushed change events. Fetches start at sequence 0 on refresh
 * and continue from the sequence the last result reported; the first page replaces the cache and
 * later pages append. Pushed events merge into the same list and re-sort it newest first. Every
 * change goes to the one registered listener, which also receives the relayed server-sync events.
 */
package com.obtarel.model_home.module.im

import com.obtarel.baselibrary.ext.getEmptyAction
import com.obtarel.livelibrary.im.ConversationBean
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationManager
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.util.LinkedList

object ConversationIM : V2TIMConversationListener() {
    private val mConversationManger: V2TIMConversationManager by lazy { V2TIMManager.getConversationManager() }
    private var mRealListener: ConversationListener? = null
    val data: LinkedList<ConversationBean>
        get() = mData
    private var mPage = -1
    /**
     * Sequence for the next nextPage call, taken from the last successful result's nextSeq and
     * starting at 0.
     */
    private var mNextPage = 0
    private val mData = LinkedList<ConversationBean>()
    /**
     * Restarts from sequence 0, so the success path clears the cached list before adding the page.
     */
    fun refresh(callback: () -> Unit = getEmptyAction()) {
        getList(0, onResp = callback)
    }

    /**
     * Continues from the stored sequence: if a refresh returned nextSeq 100, this requests from
     * 100 and appends the result.
     */
    fun nextPage(callback: () -> Unit = getEmptyAction()) {
        getList(onResp = callback)
    }

    /**
     * Only one listener is kept, so a second call replaces the first; this object becomes the
     * SDK's conversation listener and relays to it.
     */
    fun registerListener(realListener: ConversationListener) {
        mRealListener = realListener
        mConversationManger.setConversationListener(this)
    }

    fun unregisterListener() {
        mRealListener = null
        mConversationManger.setConversationListener(null)
    }

    fun deleteConversation(
        id: String,
        onSuccess: () -> Unit,
        onError: (code: Int, desc: String) -> Unit,
    ) {
        mConversationManger.deleteConversation(id, object : V2TIMCallback {
            override fun onError(code: Int, desc: String) {
                onError.invoke(code, desc)
            }

            // The caller's success callback runs before the cached entry is removed, so it still
            // sees the old list.
            override fun onSuccess() {
                onSuccess.invoke()
                val index = mData.indexOfFirst { it.id == id }
                if (index != -1) {
                    mData.removeAt(index)
                    mRealListener?.onDataChanged()
                }
            }
        })
    }

    fun readAll() {
        // Marks each unread cached conversation read by its user ID, with no result callback.
        if (mData.isNotEmpty()) mData.filter { it.isUnread }.forEach {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(it.userId, null)
        }
    }

    private fun getList(page: Int = mNextPage, pageCount: Int = 100, onResp: () -> Unit) {
        mConversationManger.getConversationList(page.toLong(),
            pageCount,
            object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(result: V2TIMConversationResult) {
                    mPage = page
                    mNextPage = result.nextSeq.toInt()
                    val list =
                        result.conversationList.filter { it.userID != null }
                            .mapNotNull { it.convToConversation() }
                    // The first page replaces the cached list
                    if (page == 0) {
                        mData.clear()
                    }
                    mData.addAll(list)
                    mRealListener?.onDataChanged()
                    // onDataFinished follows onDataChanged when the server reports there are no
                    // more pages.
                    if (result.isFinished) {
                        mRealListener?.onDataFinished()
                    }
                    onResp()
                }

                // The page state is left unchanged, so a later nextPage retries the same sequence;
                // onResp still runs so callers can finish.
                override fun onError(code: Int, desc: String) {
                    onResp()
                }
            })
    }

    /**
     * Sync events are only relayed and do not change the cached list.
     */
    override fun onSyncServerStart() {
        super.onSyncServerStart()
        mRealListener?.onSyncServerStart()
    }

    override fun onSyncServerFinish() {
        super.onSyncServerFinish()
        mRealListener?.onSyncServerFinish()
    }

    override fun onSyncServerFailed() {
        super.onSyncServerFailed()
        mRealListener?.onSyncServerFailed()
    }

    override fun onNewConversation(conversationList: MutableList<V2TIMConversation>) {
        super.onNewConversation(conversationList)
        val list = conversationList.filter { it.userID != null }
            .map { it.convToConversation() }
        if (list.isNotEmpty()) {
            // Entries already cached (a page loaded meanwhile) are replaced, then re-sorted newest first.
            mData.removeAll { old -> list.any { it.id == old.id } }
            mData.addAll(list)
            mData.sortByDescending { it.lastTime }
            mRealListener?.onDataChanged()
        }
    }

    override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>) {
        super.onConversationChanged(conversationList)
        val list = conversationList.filter { it.userID != null }
            .map { it.convToConversation() }
        // Matched by userId rather than id; changed conversations that are not already cached are
        // dropped, not added.
        list.forEach {
            val index = mData.indexOfFirst { conversation -> conversation.userId == it.userId }
            if (index != -1) mData[index] = it
        }
        // Sorts and notifies even when no entry was replaced.
        mData.sortByDescending { it.lastTime }
        mRealListener?.onDataChanged()
    }

}

/*
 * Shows a live room's chat feed. Each public event method wraps its event in a ChatMessage tagged
 * with one of four type constants, appends it to the shared mData list, and calls dataChanged.
 * dataChanged trims the list to the newest CHAT_MAX_LENGTH entries, refreshes the adapter over
 * that same list, and scrolls to the bottom. Adapter items forward user taps to the callback given
 * to setUserClick.
 */
package com.obtarel.livelibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.IMLiveGuard
import com.obtarel.livelibrary.bean.IMLiveMute
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.recycleview.viewholder.ChatViewHolder

class LiveChatView : FrameLayout {

    private lateinit var mContext: Context
    /**
     * The adapter is handed this exact list in init, so it is changed in place and never replaced,
     * which keeps the adapter in sync.
     */
    private val mData = ArrayList<ChatMessage>(CHAT_MAX_LENGTH)
    private val mAdapter = ChatAdapter()

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        init()
    }

    /**
     * Every constructor calls this after setting mContext. The layout is inflated first so the
     * mRecyclerView lookup can find the list.
     */
    fun init() {
        inflate(mContext, R.layout.view_live_chat, this)
        mAdapter.setData(mData)
        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
    }

    private fun convBean(user: LiveUserBean, text: String): ChatMessage {
        return ChatMessage(TYPE_COMMENT, text, user1 = user)
    }

    private fun newSystemBean(text: String, title: String = "系统消息"): ChatMessage {
        return ChatMessage(TYPE_SYSTEM, text, title = title)
    }


    private fun newTipBean(text: String, user: LiveUserBean): ChatMessage {
        return ChatMessage(TYPE_TIP, text, user1 = user)
    }

    /**
     * user1 is the user the action was applied to, and user2 is the one who did it, when known.
     */
    private fun newOperateBean(
        text: String,
        user: LiveUserBean,
        opUser: LiveUserBean? = null
    ): ChatMessage {
        return ChatMessage(TYPE_OPERATE, text, user1 = user, user2 = opUser)
    }

    /**
     * Inside this extension, findViewById runs on the receiver RecyclerView, which matches its own
     * id.
     */
    private fun RecyclerView.scrollToLast() {
        findViewById<RecyclerView>(R.id.mRecyclerView)
            .scrollToPosition(mData.size - 1)
    }

    fun clear() {
        mData.clear()
        dataChanged()
    }

    private var mUserClick: ((LiveUserBean) -> Unit)? = null
    fun setUserClick(userClick: (LiveUserBean) -> Unit) {
        mUserClick = userClick
    }

    fun onTextMessage(sender: LiveUserBean, text: String) {
        mData.add(
            convBean(sender, text)
        )
        dataChanged()
    }

    fun sendSystemMessage(message: String) {
        mData.add(
            newSystemBean(message)
        )
        dataChanged()
    }

    fun onUserEnter(member: LiveUserBean) {
        mData.add(
            newTipBean("加入了房间", member)
        )
        dataChanged()
    }

    /**
     * All join tips are added before a single refresh and scroll.
     */
    fun onUserEnter(memberList: List<LiveUserBean>) {
        mData.addAll(
            memberList.map {
                newTipBean("加入了房间", it)
            }
        )
        dataChanged()
    }

    fun onUserAdmin(opUser: LiveUserBean, isSet: Boolean) {
        mData.add(
            newTipBean(if (isSet) "将你设为了管理员" else "取消了你的管理员", opUser)
        )
        dataChanged()
    }

    /**
     * The affected user comes from the mute event, and its isMute flag picks the text.
     */
    fun onMuteUser(opUser: LiveUserBean, mute: IMLiveMute) {
        mData.add(
            newOperateBean(if (mute.isMute) "禁言了" else "解除禁言了", mute.user, opUser)
        )
        dataChanged()
    }

    fun onKickUser(opUser: LiveUserBean, kick: LiveUserBean) {
        mData.add(
            newOperateBean("踢出了房间", kick, opUser)
        )
        dataChanged()
    }

    fun onUserGuard(user: LiveUserBean, guard: IMLiveGuard) {
        mData.add(
            newTipBean("${if (guard.isRenew) "续费" else "开通"}了${guard.guard.text}守护", user)
        )
        dataChanged()
    }

    /**
     * After a batch add, the list can exceed the limit by more than one, and the trim removes all
     * of the overflow.
     */
    private fun dataChanged() {
        // Keep only the most recent CHAT_MAX_LENGTH messages
        if (mData.size > CHAT_MAX_LENGTH) {
            // subList is a view into mData, so it is copied before mData is cleared. Clearing
            // first would break the view. With 103 messages, indices 3 to 102 are kept and the
            // oldest three are dropped.
            ArrayList(mData.subList(mData.size - CHAT_MAX_LENGTH, mData.size))
                .apply {
                    mData.clear()
                    mData.addAll(this)
                }
        }
        // A full refresh is used because trimming shifts every position.
        mAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.mRecyclerView)
            .apply {
                scrollToLast()
            }
    }

    inner class ChatAdapter : CommonAdapter<ChatMessage>() {
        override fun createItem(type: Any): AdapterItem<ChatMessage> {
            // mUserClick is read at tap time, so a callback set after items exist still applies.
            return ChatViewHolder {
                mUserClick?.invoke(it)
            }
        }

    }

    /**
     * Which fields are set depends on the type: title only for TYPE_SYSTEM, user1 for comments,
     * tips and operations, and user2 only for operations.
     */
    data class ChatMessage(
        val type: Int,
        val text: String,
        val title: String? = null,
        val user1: LiveUserBean? = null,
        val user2: LiveUserBean? = null
    )

    companion object {
        const val CHAT_MAX_LENGTH = 100

        const val TYPE_SYSTEM = 1
        const val TYPE_COMMENT = 2
        const val TYPE_TIP = 3
        const val TYPE_OPERATE = 4
    }
}

/*
 * Shows the conversations held by ConversationIM in a list with pull to refresh and load more. The
 * host must call ready() first. It stores the fragment manager and the click handler, registers
 * the listener and asks ConversationIM for the first page; destroy() unregisters the listener
 * again. ConversationIM reports back through the listener. On every change the listener replaces
 * the adapter's data, and at the end of paging it stops load more. A tap on a row hands its
 * conversation to the host, and a long press asks for confirmation before deleting it.
 */
package com.obtarel.model_home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.toText
import com.obtarel.baselibrary.ext.toast
import com.obtarel.library_common.dialog.confirm
import com.obtarel.livelibrary.im.ConversationBean
import com.obtarel.model_home.R
import com.obtarel.model_home.module.im.ConversationIM
import com.obtarel.model_home.module.im.ConversationListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.item_conversation.view.*

/**
 * IM conversation list (ConversationIM.data): pull to refresh, load more, tap opens, long press deletes.
 */
class ConversationListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val mSmart: SmartRefreshLayout
    private val mAdapter = ConversationAdapter()
    private var mFragmentManager: FragmentManager? = null
    private var mOnItemClick: (ConversationBean) -> Unit = {}
    // Lazy, so the listener is only built when ready() registers it; later ready() calls reuse the
    // same instance.
    private val mConversationListener by lazy { ConversationListenerImpl() }

    init {
        inflate(context, R.layout.view_conversation_list, this)
        mSmart = findViewById(R.id.mConversationSmart)
        findViewById<RecyclerView>(R.id.mConversationRecycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // The callbacks given to refresh and nextPage end the header or footer animation once
        // ConversationIM answers.
        mSmart.setOnRefreshListener {
            ConversationIM.refresh { it.finishRefresh() }
        }
        mSmart.setOnLoadMoreListener {
            ConversationIM.nextPage { it.finishLoadMore() }
        }
    }

    fun ready(fm: FragmentManager, onItemClick: (ConversationBean) -> Unit) {
        mFragmentManager = fm
        mOnItemClick = onItemClick
        ConversationIM.registerListener(mConversationListener)
        mSmart.setEnableLoadMore(true)
        ConversationIM.refresh()
    }

    fun readAll() {
        ConversationIM.readAll()
    }

    fun destroy() {
        // The listener is an inner class that holds a reference to this view, so every ready()
        // should be paired with destroy().
        ConversationIM.unregisterListener()
    }

    private fun deleteConversationConfirm(model: ConversationBean) {
        // Does nothing until ready() has set the fragment manager; the delete goes by conversation
        // id and a toast reports success or the failure description.
        mFragmentManager?.confirm("确定删除与${model.userName}的会话吗？") {
            ConversationIM.deleteConversation(model.id, {
                toast("删除成功")
            }, { _, desc ->
                toast("删除失败！$desc")
            })
        }
    }

    inner class ConversationListenerImpl : ConversationListener {
        override fun onSyncServerStart() {}

        override fun onSyncServerFinish() {}

        override fun onSyncServerFailed() {}

        /**
         * Replaces the whole list with ConversationIM.data on every change, so the adapter keeps
         * no rows of its own.
         */
        override fun onDataChanged() {
            mAdapter.setData(ConversationIM.data)
        }

        override fun onDataFinished() {
            // After this the footer reports no more data instead of loading another page.
            mSmart.setNoMoreData(true)
        }
    }

    private inner class ConversationViewHolder : BaseViewHolder<ConversationBean>() {
        /**
         * Set by handleData on each bind; the click listeners read it at tap time, so a recycled
         * row acts on the conversation it currently shows.
         */
        lateinit var model: ConversationBean

        override fun getLayoutResId() = R.layout.item_conversation

        override fun setViews() {
            containerView.setOnClickListener { mOnItemClick(model) }
            containerView.setOnLongClickListener {
                deleteConversationConfirm(model)
                true
            }
        }

        override fun handleData(model: ConversationBean, position: Int) {
            this.model = model
            containerView.mConversationAvatar.loader(model.faceUrl)
            containerView.mConversationName.text = model.userName
            containerView.mConversationMessage.text = model.lastMessage
            // IM timestamps are in seconds
            containerView.mConversationTime.text = if (model.lastTime == 0L) "" else (model.lastTime * 1000).toText()
            containerView.mConversationUnread.visibility = if (model.isUnread) View.VISIBLE else View.GONE
        }
    }

    private inner class ConversationAdapter : CommonAdapter<ConversationBean>() {
        override fun createItem(type: Any): AdapterItem<ConversationBean> = ConversationViewHolder()
    }
}

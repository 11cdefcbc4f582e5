package com.obtarel.livelibrary.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.IMLiveGift
import com.obtarel.livelibrary.bean.LiveGiftBean
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.recycleview.viewholder.GiftViewHolder
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class LiveGiftView :FrameLayout {
    companion object {
        const val GIFT_SCAN_TIMEMILLIS = 200L
        const val GIFT_TIMEOUT_TIMEMILLIS = 3000L
    }
    constructor(context: Context): super(context) {
        mContext = context
        init()
    }
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        mContext = context
        init()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    fun init() {
        View.inflate(mContext, R.layout.view_live_gift, this)
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // The adapter gets the manager's own list, not a copy, so changes (made on the UI thread)
        // appear after notifyDataSetChanged.
        mAdapter.setData(mDataManger.data)
    }
    private lateinit var mContext: Context
    data class ViewGiftBean(
        val user: LiveUserBean,
        val gift: LiveGiftBean,
        var count:Int,
        var timestamp: Long
    )
    val data: ArrayList<ViewGiftBean> get() = mDataManger.data
    fun clear() {
        mDataManger.clear()
    }
    fun reset(gifts: List<ViewGiftBean>) {
        mDataManger.reset(gifts)
    }
    fun onGiftMessage(sendUser: LiveUserBean, gift: IMLiveGift) {
        mDataManger.add(sendUser, gift)
    }
    /**
     * Only an Activity context can report being destroyed; any other context is treated as alive,
     * so scanning keeps running.
     */
    internal fun isDestroyed() = mContext is Activity && (mContext as Activity).isDestroyed
    internal fun notifyDataSetChanged() {
        // Callers change the list on the UI thread; adapter and scroll work is posted after it.
        post {
            mAdapter.notifyDataSetChanged()
            // The newest or last-merged gift is always at the end, so this keeps it in view.
            findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(mDataManger.count - 1)
        }
    }
    private val mAdapter = object : CommonAdapter<ViewGiftBean>() {
        override fun createItem(type: Any): AdapterItem<ViewGiftBean> {
            return GiftViewHolder(mContext)
        }
    }
    class DataManager(val isDestroyed: Function0<Boolean>, val notifyDataSetChanged: Function0<Unit>) {
        private val mData = ArrayList<ViewGiftBean>()
        private var mIsDestroyed = false
        private val mDataExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        // the adapter reads mData on the UI thread, so every change is posted there
        private val mHandler = Handler(Looper.getMainLooper())
        /**
         * Scanning starts when the manager is constructed: first run after 200 ms, then 200 ms
         * after each run finishes.
         */
        private val mScheduleScan: ScheduledFuture<*> =
            mDataExecutor.scheduleWithFixedDelay({ scanTimeoutGift() }, GIFT_SCAN_TIMEMILLIS, GIFT_SCAN_TIMEMILLIS, TimeUnit.MILLISECONDS)
        val data: ArrayList<ViewGiftBean> get() = mData
        val count: Int get() = mData.size

        fun clear() {
            // Every change to mData runs on the UI thread, so add, clear, reset and scan never
            // interleave.
            mHandler.post {
                mData.clear()
                notifyDataSetChanged()
            }
        }
        // Drops gifts not updated within the timeout; stops scanning once the host is destroyed
        private fun scanTimeoutGift() {
            if (mIsDestroyed || isDestroyed()) {
                // Cancels only later runs; a scan already in progress is not interrupted.
                mScheduleScan.cancel(false)
                // the host is gone, so the thread ends too
                mDataExecutor.shutdown()
                return
            }
            // With now at 10_000 ms, entries stamped before 7_000 are dropped.
            val timeoutMillis = System.currentTimeMillis() - GIFT_TIMEOUT_TIMEMILLIS
            mHandler.post {
                mData.removeAll { it -> it.timestamp < timeoutMillis }
                notifyDataSetChanged()
            }
        }
        // Same gift from the same user is merged and moved to the end of the list
        fun add(sendUser: LiveUserBean, gift:IMLiveGift) {
            mHandler.post {
                // A gift merges only when both the gift id and the sender id match.
                val exist = mData.firstOrNull { it -> it.gift.id == gift.gift.id && it.user.id == sendUser.id }
                if (exist != null) {
                    mData.remove(exist)
                    exist.count += gift.count
                    mData.add(exist)
                    // Refreshing the timestamp keeps a repeated gift on screen for 3 s after its
                    // latest message.
                    exist.timestamp = System.currentTimeMillis()
                } else {
                    mData.add(
                        ViewGiftBean(sendUser, gift.gift, gift.count,  System.currentTimeMillis())
                    )
                }
                notifyDataSetChanged()
            }
        }
        fun reset(data: List<LiveGiftView.ViewGiftBean>) {
            mHandler.post {
                // Appends to the current entries without clearing them first.
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }
    }
    private val mDataManger = DataManager(this::isDestroyed, this::notifyDataSetChanged)
}

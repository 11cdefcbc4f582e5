/*
 * Shows a panel, hidden at first, that lists incoming red packets; each row has the sender, a
 * description and either a countdown or the grab label. onRedPacketMessage adds an entry to mData,
 * updates the count subtitle and refreshes the adapter. A periodic caller uses onTimeChanged to
 * pass the current time to every row holder. Tapping a row sends its bean to the callback given to
 * setListener and then hides the panel. show and dismiss keep mIsDisplay matched to the view's
 * visibility.
 */
package com.obtarel.livelibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.minuteFormat
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.LiveRedPacketBean
import com.obtarel.livelibrary.bean.RedPacketBean

import kotlinx.android.synthetic.main.item_live_red_packet.view.*
import kotlinx.android.synthetic.main.view_live_red_packet.view.*

class LiveRedPacketView : FrameLayout {

    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    // Property initializers run after super() and before each constructor body, so this list and
    // the adapter already exist when init() runs.
    private val mData = ArrayList<LiveRedPacketBean>()

    private val mAdapter: RedPacketAdapter = RedPacketAdapter()

    private var  mOpenRP: ((rp: LiveRedPacketBean) -> Unit)? = null
    private var mIsDisplay = false
    private var mIsDestroyed = false

    fun init() {
        inflate(mContext, R.layout.view_live_red_packet, this)
        visibility = View.GONE
        mCloseButton.singleClick {
            dismiss()
        }
        mSubTitleText.text = "共${mData.size}个红包"
        // With reverse layout, rows stack from the bottom: position 0 sits lowest and later
        // entries appear above it.
        mRecyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, true)
        mRecyclerView.adapter = mAdapter
        // After this, changes to mData are followed by notifyDataSetChanged rather than another
        // setData call.
        mAdapter.setData(mData)
    }

    fun setDestroyed() {
        mIsDestroyed = true;
    }

    fun isDisplay(): Boolean {
        return mIsDisplay;
    }

    fun show() {
        mIsDisplay = true
        visibility = View.VISIBLE
    }

    fun dismiss() {
        mIsDisplay = false;
        visibility = View.GONE
    }

    fun clear() {
        mData.clear();
        mSubTitleText.text = "共${mData.size}个红包"
        mAdapter.notifyDataSetChanged();
    }

    fun onRedPacketMessage(rp: RedPacketBean) {
        // Each message adds a new entry at the end and stores the packet's creation time in the
        // bean; duplicates are not filtered.
        mData.add(LiveRedPacketBean(rp, rp.creationTime));
        mSubTitleText.text = "共${mData.size}个红包"
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    fun onTimeChanged() {
        mAdapter.updateCountdown();
    }

    // Returns true when the list is empty, because all over no elements is true.
    fun isAllOpen(): Boolean {
        return mData.all { it.isOpen }
    }

    fun openRP(rp: LiveRedPacketBean) {
        mOpenRP?.invoke(rp)
        dismiss();
    }

    private inner class RedPacketAdapter: CommonAdapter<LiveRedPacketBean>() {

        // Created holders are kept so their countdowns can be refreshed together
        private val mHolders: ArrayList<RedPacketViewHolder> = ArrayList()

        override fun createItem(type: Any): AdapterItem<LiveRedPacketBean> {
            return RedPacketViewHolder().apply { mHolders.add(this) }
        }

        fun updateCountdown() {
            // One timestamp is taken for the whole pass, so every row counts down against the same
            // instant.
            val time = System.currentTimeMillis()
            mHolders.forEach {
                it.updateCountdown(time)
            }
        }

    }

    inner class RedPacketViewHolder : BaseViewHolder<LiveRedPacketBean>() {

        lateinit var model: LiveRedPacketBean

        override fun getLayoutResId() = R.layout.item_live_red_packet

        override fun setViews() {
            super.setViews()
            // The packet button and the timer text both open this row's current bean; model is
            // reassigned on each bind, so a click uses the latest bound data.
            containerView.mRedPacketButton.singleClick(100) {
                openRP(model)
            }
            containerView.mTimerText.singleClick(100) {
                openRP(model)
            }
        }

        override fun handleData(model: LiveRedPacketBean, position: Int) {
            this.model = model;
            model.rp.userHeadImg?.let {
                it.loader(containerView.mHeaderImage)
            }
            containerView.mSenderName.text = model.rp.userName
            containerView.mRedPacketDesc.text = "发了一个${model.rp.timeTypeText}红包"
            containerView.mTimerText.text = "抢"
            // Refreshes the timer right away, so a newly bound row replaces the default label
            // without waiting for the next tick.
            updateCountdown(System.currentTimeMillis())
        }

        fun updateCountdown(current: Long) {
            // Finished packets keep whatever label they last showed.
            if (model.isOver) return
            var text: String
            val time = model.getCountDown(current)
            // Zero or negative remaining time shows the grab label; otherwise milliseconds become
            // seconds, e.g. 95000 ms gives 95, which minuteFormat then turns into text.
            if (0 >= time) {
                text = "抢"
            } else {
                text = time.div(1000).minuteFormat()
            }
            // The label change is posted rather than applied in place, whichever thread calls
            // this.
            post { containerView.mTimerText.text = text }
        }
    }


    // Only one callback is kept, and a later call replaces it; with none set, openRP only
    // dismisses the panel.
    fun setListener(openRP: (rp: LiveRedPacketBean) -> Unit) {
        mOpenRP = openRP
    }
}

/*
 * A bottom sheet for choosing one channel from a fixed list. The choice is held in `checked`,
 * which the caller may preset. Each row's radio button is bound by comparing ids with `checked`. A
 * tap on a row or its button replaces `checked` and redraws every row. The confirm button hands
 * the choice to chooseChannel and dismisses; with no choice it only shows a toast.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.ChannelBean

/**
 * 描述: 选择频道（直播开播、视频发布）
 */
class LiveChannelDialog(
    var checked: ChannelBean?,
    val list: List<ChannelBean>,
    val chooseChannel: (ChannelBean) -> Unit
) : BaseBottomFragment() {

    private val mAdapter by lazy { ChannelAdapter() }

    override fun getLayoutId(): Int = R.layout.dialog_live_channel

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<ImageView>(R.id.mNavBack).singleClick {
            dismiss()
        }
        mRootView.findViewById<TextView>(R.id.mTextSure).singleClick {
            onSure()
        }
        mRootView.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        // The list comes from the constructor, so no request is made.
        mAdapter.setData(list)
    }

    /**
     * Reads `checked` at tap time, so a channel preset by the caller can be confirmed without a
     * tap.
     */
    private fun onSure() {
        // With nothing chosen, a toast is shown and the dialog stays open.
        if (checked == null) toast("请选择一个频道") else {
            chooseChannel(checked!!)
            dismiss()
        }
    }

    private inner class ChannelAdapter : CommonAdapter<ChannelBean>() {
        override fun createItem(type: Any): AdapterItem<ChannelBean> = ChannelViewHolder()
    }

    inner class ChannelViewHolder : BaseViewHolder<ChannelBean>() {
        /**
         * Set on every bind, so the check listener compares against the row currently shown.
         */
        private lateinit var model: ChannelBean

        override fun getLayoutResId(): Int = R.layout.item_live_channel

        override fun setViews() {
            // Tapping anywhere on the row checks its button.
            containerView.setOnClickListener(ChannelRowClickListener(this))
            // Only a newly checked row with a different id takes over `checked`. The full redraw
            // then unchecks the other rows through handleData().
            containerView.findViewById<RadioButton>(R.id.mChannelCheck).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked && checked?.id != model.id) {
                    checked = model
                    // the other rows drop their check
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        override fun handleData(model: ChannelBean, position: Int) {
            this.model = model
            // This programmatic set can fire the listener above. It sets true only when the ids
            // already match, so the listener changes nothing and starts no loop.
            containerView.findViewById<RadioButton>(R.id.mChannelCheck).isChecked = model.id == checked?.id
            containerView.findViewById<TextView>(R.id.mChannelName).text = model.name
        }
    }
}

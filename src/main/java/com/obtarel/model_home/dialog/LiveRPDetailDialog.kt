/*
 * Shows a red packet's sender, the amount the current user got, how much of the packet has been
 * claimed, and a list of every claim. main first runs initData, which counts the claims in
 * mRpBody.list and sums their money into two fields. It then runs initView, which reads those
 * fields for the progress line and gives the same list to a lazily built adapter that draws one
 * RedPacketItem per row.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.datetime
import com.obtarel.baselibrary.ext.format
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.bean.LiveRedPacketBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.RedPacketBody
import com.obtarel.model_home.http.RedPacketItem

class LiveRPDetailDialog(
    val mRpInfo: LiveRedPacketBean,
    val mRpBody: RedPacketBody
) : BaseDralogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_rp_detail

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun main(savedInstanceState: Bundle?) {
        // Must run before initView, because initView reads the totals that this step fills in.
        initData()

        initView()
    }

    // Sums up how many packets were received so far and their total amount
    private fun initData() {
        mRpBody.list.forEach {
            mCurrentTotalNum++
            mCurrentTotalMoney += it.money
        }
    }

    private fun initView() {
        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick {
            dismiss()
        }

        // The sender avatar is loaded only when its URL is non-null; otherwise no image load
        // starts.
        mRpInfo.rp.userHeadImg?.run {
            loader(this, mRootView.findViewById(R.id.mUserHeader2))
        }

        mRootView.findViewById<TextView>(R.id.mRPDesc).text = "${mRpInfo.rp.userName}  的红包"

        // Zero or a negative amount counts as not grabbed: money 0 shows the not-grabbed text,
        // while 2.5 shows the formatted 2.5 inside the grabbed text.
        mRootView.findViewById<TextView>(R.id.mRPMonayText).text = if (0 >= mRpBody.money) "未抢到" else "抢到${format(mRpBody.money)}钻石"

        mAdapter.setData(mRpBody.list)

        // For example, three claims of 1, 2 and 3 with redNum 10 and redMoney 100 give 3/10
        // packets and 6/100 diamonds, with each amount passed through format.
        mRootView.findViewById<TextView>(R.id.mRPCountText).text =
            "已领取$mCurrentTotalNum/${mRpBody.redNum}个，共${format(mCurrentTotalMoney)}/${format(mRpBody.redMoney)}钻石"

        mRootView.findViewById<RecyclerView>(R.id.mRecyclerView).run {
            layoutManager = LinearLayoutManager(mContext)

            adapter = mAdapter
        }
    }

    /**
     * Created on first use inside initView, before the RecyclerView receives it.
     */
    private val mAdapter: ReceiverAdapter by lazy { ReceiverAdapter() }
    var mCurrentTotalNum = 0
    var mCurrentTotalMoney = 0F

    private inner class ReceiverAdapter : CommonAdapter<RedPacketItem>() {
        override fun createItem(type: Any): AdapterItem<RedPacketItem> {
            return RedPacketItemViewHolder()
        }
    }

    private inner class RedPacketItemViewHolder : BaseViewHolder<RedPacketItem>() {
        override fun getLayoutResId(): Int {
            return R.layout.item_red_packet_receiver
        }

        /**
         * Fills one claim row with the avatar, the name, the creation time through datetime and
         * the amount through format.
         */
        override fun handleData(model: RedPacketItem, position: Int) {
            loader(model.userHeadImg, containerView.findViewById(R.id.mReceiverHeadImg))

            containerView.findViewById<TextView>(R.id.mReceiverName).text = model.userName
            containerView.findViewById<TextView>(R.id.mReceiveTime).text =
                datetime(model.creationTime)
            containerView.findViewById<TextView>(R.id.mReceiveMoney).text = format(model.money)
        }
    }

    override fun getDialogAnim(): Int = 0

    override fun setGravity(): Int = Gravity.CENTER
}

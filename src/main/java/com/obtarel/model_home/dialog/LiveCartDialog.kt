/*
 * Bottom sheet that lists the goods of a live room. main sets up the list and observes uiGoodsList
 * on the passed-in HomeViewModel. Each onResume asks the view model to reload the goods, and
 * GoodsObserver then switches between the list and the empty view. Publishers also get a button
 * that routes to the goods publish screen with the room id.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.model_home.R
import com.obtarel.model_home.http.GoodsBean
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.recyclerview.viewholder.VideoGoodsViewHolder

class LiveCartDialog(
    val mViewModel: HomeViewModel,
    val mRoomId: String,
    val mIsPublisher: Boolean,
    val actionBuy: ((Int) -> Unit)?
) : BaseBottomFragment() {

    private val mAdapter: GoodsAdapter by lazy { GoodsAdapter() }
    private val mObserver: GoodsObserver by lazy { GoodsObserver() }

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_cart
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog_style_transparent
    }

    override fun main(savedInstanceState: Bundle?) {
        if (mIsPublisher) {
            mRootView.findViewById<TextView>(R.id.mPlusText).visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.mPlusText).singleClick {
                buildRouter("/liveGoodsPublish/activity")
                    .withString("roomId", mRoomId)
                    .navigation()
            }
        }
        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick {
            dismiss()
        }
        mRootView.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        // The observer is registered with this fragment as lifecycle owner, and the lazy mObserver
        // supplies one reused instance.
        mViewModel.uiGoodsList.observe(this, mObserver)
    }

    override fun onResume() {
        super.onResume()
        // This runs after main has registered the observer, so every time the dialog resumes the
        // list is refreshed from a new result.
        mViewModel.findLiveRoomGoods(mRoomId, "1")
    }

    private inner class GoodsAdapter : CommonAdapter<GoodsBean>() {

        override fun createItem(type: Any): AdapterItem<GoodsBean> {
            // Every row uses the same holder type. Buy support is turned on only when actionBuy is
            // non-null, and the callback is passed straight through.
            return VideoGoodsViewHolder(
                mContext!!,
                actionBuy != null,
                actionBuy
            )
        }
    }

    private inner class GoodsObserver : Observer<BaseViewModel.UiState<List<GoodsBean>>> {
        override fun onChanged(data: BaseViewModel.UiState<List<GoodsBean>>) {
            data.isSuccess()?.let {
                // The title includes the count, so three goods give 共3件商品. It is set even when the
                // list is empty.
                mRootView.findViewById<TextView>(R.id.mTitleText).text = "共${it.size}件商品"
                if (it.isEmpty()) {
                    mRootView.findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
                    mRootView.findViewById<TextView>(R.id.mEmptyView).visibility = View.VISIBLE
                } else {
                    mRootView.findViewById<RecyclerView>(R.id.mRecyclerView).visibility =
                        View.VISIBLE
                    mRootView.findViewById<TextView>(R.id.mEmptyView).visibility = View.GONE
                    // setData is called only for non-empty results, so an empty result hides the
                    // list but leaves the adapter's earlier rows in place.
                    mAdapter.setData(it)
                }
            }
            data.isError()?.let {
                // One specific server message is swapped for a different toast only when the
                // viewer is the publisher. Any other error is shown as received, and every error
                // hides the list and shows the empty view.
                if ("主播还没有上传商品" == it && mIsPublisher) {
                    toast("你还没有上传商品")
                } else {
                    toast(it)
                }
                mRootView.findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
                mRootView.findViewById<TextView>(R.id.mEmptyView).visibility = View.VISIBLE
            }
        }
    }
}

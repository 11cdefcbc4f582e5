/*
 * Shows a bottom sheet listing the goods tied to one video. main wires the close button, attaches
 * the lazily built adapter to the list, subscribes to the view model's uiGoodsList and only then
 * asks it to load goods for mVideoId. A non-empty success fills the adapter and hides the empty
 * label. An empty success or an error shows the label instead, and the error also toasts. Each row
 * gets isVisibilityBuy and buyGoods, which opens the goods detail page through the web view route.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.GoodsBean
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.recyclerview.viewholder.VideoGoodsViewHolder

/**
 * 描述: 购物车
 */
class VideoCartDialog constructor(
    val mViewModel: HomeViewModel,
    val mVideoId: Int,
    val isVisibilityBuy: Boolean = true
) : BaseBottomFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_video_cart

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent


    override fun main(savedInstanceState: Bundle?) {

        mRootView.findViewById<ImageView>(R.id.dialogVideoCartClose).singleClick {
            dismiss()
        }

        mRootView.findViewById<RecyclerView>(R.id.dialogVideoCartRecycler).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter

        }

        // The dialog is the lifecycle owner, so updates stop reaching this block once the dialog's
        // lifecycle ends.
        mViewModel.uiGoodsList.observe(this, {
            it.isSuccess {
                if (it.isEmpty()) {
                    mRootView.findViewById<RecyclerView>(R.id.dialogVideoCartRecycler).visibility = View.GONE
                    mRootView.findViewById<TextView>(R.id.dialogVideoCartEmpty).visibility = View.VISIBLE
                } else {
                    mRootView.findViewById<RecyclerView>(R.id.dialogVideoCartRecycler).visibility = View.VISIBLE
                    mRootView.findViewById<TextView>(R.id.dialogVideoCartEmpty).visibility = View.GONE
                    // setData runs only here, so an empty or failed result keeps any earlier rows
                    // in the adapter and just hides the list.
                    mAdapter.setData(it)

                }
            }
            it.isError {
                toast("获取商品列表失败!错误:$it")

                mRootView.findViewById<RecyclerView>(R.id.dialogVideoCartRecycler).visibility = View.GONE
                mRootView.findViewById<TextView>(R.id.dialogVideoCartEmpty).visibility = View.VISIBLE
            }
        })

        // The id goes out as a string, so video 12 is requested as "12".
        mViewModel.selectVideoGoods(mVideoId.toString())
    }

    /**
     * The adapter is created the first time main assigns it to the list.
     */
    private val mAdapter: GoodsAdapter by lazy { GoodsAdapter() }

    inner class GoodsAdapter : CommonAdapter<GoodsBean>() {
        override fun createItem(type: Any): AdapterItem<GoodsBean> {
            // mContext!! throws if the dialog has no context when a row is created.
            return VideoGoodsViewHolder(mContext!!, isVisibilityBuy, ::buyGoods)
        }

    }

    private fun buyGoods(goodsId: Int) {
        val bundle = Bundle()
        // The goods id fills the query, so id 42 opens "pageA/goodsDetils?type=1&id=42".
        bundle.putString("url", "pageA/goodsDetils?type=1&id=$goodsId")
        "/webView/activity".froward(bundle)
    }
}

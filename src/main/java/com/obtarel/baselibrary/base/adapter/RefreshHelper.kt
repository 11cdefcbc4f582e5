/*
 * Applies one loaded page to a list screen: it ends the refresh or load-more indicator, puts the
 * rows into the RecyclerView's CommonAdapter and turns load-more on or off. Page 1 replaces the
 * adapter's data or shows the empty frame, while later pages append. The RecyclerView's adapter
 * must be a CommonAdapter, or the casts throw.
 */
package com.obtarel.baselibrary.base.adapter

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

object RefreshHelper {

    fun setRefresh(mRecyclerView:RecyclerView, mSmartRefreshLayout:SmartRefreshLayout,emptyFrmage:FrameLayout, page:Int, limit:Int,
                       mList:MutableList<Any>, emptyView: View?){
        // With limit 20 on page 1, 8 rows show the list with load-more off, 20 rows show it with
        // load-more on, and 0 rows hide the list and show the empty frame.
        if (page == 1) {
            mSmartRefreshLayout.finishRefresh()
            if (mList.size < limit && mList.size > 0) {
                emptyFrmage.setVisibility(View.GONE)
                mRecyclerView.setVisibility(View.VISIBLE)
                mSmartRefreshLayout.setEnableLoadMore(false)
                (mRecyclerView.adapter as CommonAdapter<Any>).setData(mList)
            } else if (mList.size == limit) {
                //有数据
                emptyFrmage.setVisibility(View.GONE)
                mRecyclerView.setVisibility(View.VISIBLE)
                mSmartRefreshLayout.setEnableLoadMore(true)
                (mRecyclerView.adapter as CommonAdapter<Any>).setData(mList)
            } else if (mList.size == 0) {
                //没有数据; the frame holds one empty view, the given one if any
                emptyFrmage.removeAllViews()
                emptyView?.let { emptyFrmage.addView(it) }
                emptyFrmage.setVisibility(View.VISIBLE)
                mRecyclerView.setVisibility(View.GONE)
            }
        } else {
            // Both indicators end on later pages. With limit 20, 20 rows append and keep load-more
            // on, 5 rows append and turn it off, and 0 rows mark that no more data remains.
            mSmartRefreshLayout.finishRefresh()
            mSmartRefreshLayout.finishLoadMore()
            if (mList.size < limit && mList.size > 0) {
                (mRecyclerView.adapter as CommonAdapter<Any>).addList(mList)
                //禁止上拉加载
                mSmartRefreshLayout.setEnableLoadMore(false)
            } else if (mList.size == limit) {
                (mRecyclerView.adapter as CommonAdapter<Any>).addList(mList)
                //启用上拉加载更多
                mSmartRefreshLayout.setEnableLoadMore(true)
            } else if (mList.size == 0) {
                //没有数据了
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }
}

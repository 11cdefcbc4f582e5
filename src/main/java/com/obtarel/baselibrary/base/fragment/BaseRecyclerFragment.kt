/*
 * Paged list fragment built on a pull-to-refresh layout that wraps a RecyclerView. main wires the
 * refresh and load-more gestures, which set the page, copy page and limit into the view model and
 * ask it to load. A uiState observer then replaces the adapter's list on success or rolls the page
 * back on error. refreshData uses the returned row count to decide whether more pages may exist,
 * and shows an empty view for an empty first page.
 */
package com.obtarel.baselibrary.base.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtarel.baselibrary.R
import com.obtarel.baselibrary.base.AbsAdapter
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.mvvm.RecyclerViewModel
import com.mcl.kotlin_mvvm.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import luyao.mvvm.core.view.SpaceItemDecoration
import luyao.util.ktx.ext.getDp

abstract class BaseRecyclerFragment<T, VDB : ViewDataBinding> :
    BaseFragment(R.layout.layout_recycler_smart) {

    lateinit var mViewModel: RecyclerViewModel<T>

    lateinit var mAdapter: AbsAdapter<T, VDB>


    /**
     * The page number starts at 1. refreshData treats page 1 as a fresh list and any higher page
     * as an appended one.
     */
    var mPage = 1
    /**
     * This is the page size, and a page that returns fewer rows than this ends paging.
     */
    var mLimit = 20

    /**
     * True for the initial load and for pull-to-refresh, false for load more. The error path uses
     * it to undo the page step.
     */
    var isRefresh = true

    override fun main() {
        // initData must assign the lateinit mViewModel, which the next line uses, and mAdapter,
        // which the observer reads.
        initData()
        sendHttpRequest()
        requireView().findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).run {
            setOnRefreshListener {
                this@BaseRecyclerFragment.isRefresh = true
                mPage = 1
                mViewModel.mPage.value = mPage
                mViewModel.mLimit.value = mLimit
                sendHttpRequest()
            }
            setOnLoadMoreListener {
                this@BaseRecyclerFragment.isRefresh = false
                mPage++
                mViewModel.mPage.value = mPage
                mViewModel.mLimit.value = mLimit
                sendHttpRequest()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.layout_recycler_smart_recycler).apply {
            adapter = getRecyclerAdapter()
            layoutManager = getRecyclerLayoutManager()
            addItemDecoration(addItemDecoration())
        }
        mViewModel.uiState.observe(this, Observer { state ->
            if (state.showLoading)
                showLoading()
            state.isSuccess?.let { listData ->
                // On the first page, drop the previous items before adding new ones
                mViewModel.mPage.value?.let { if (it == 1 && mAdapter.list.size > 0) mAdapter.remove() }
                mAdapter.list = listData
                refreshData(listData)
                dissLoading()
            }
            state.isError?.let { error ->
                dissLoading()
                // A failed page stops its indicator and is asked for again on the next load more
                if (!isRefresh) mPage--
                requireView().findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).run { finishRefresh(); finishLoadMore() }
                error.toast()
            }
        })
    }

    abstract fun initData()

    fun sendHttpRequest() {
        mViewModel.load()
    }

    abstract fun getRecyclerAdapter(): AbsAdapter<T, VDB>

    fun getRecyclerLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(mContext)

    /**
     * A new empty view is inflated on each call, so refreshData can add it after clearing the
     * container.
     */
    fun setEmptyView(): View = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null)

    fun addItemDecoration(): SpaceItemDecoration = SpaceItemDecoration(1.getDp().toInt(), 0.getDp().toInt(), 0.getDp().toInt(), 0.getDp().toInt())

    /**
     * This is called only on success with the new rows, which must be non-null. Example with
     * mLimit 20: a first page of 12 rows turns load more off and 20 rows turns it on, while a
     * later page of 20 keeps it on and 7 rows marks no more data.
     */
    fun refreshData(mList: List<T>? = null) {
        if (mPage == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).finishRefresh()
            // One empty view at most, and none once rows arrive
            requireView().findViewById<FrameLayout>(R.id.layout_recycler_smart_empty).removeAllViews()
            if (mList!!.isEmpty()) {
                requireView().findViewById<FrameLayout>(R.id.layout_recycler_smart_empty).addView(setEmptyView())
                requireView().findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(false)
            } else if (mList.size < mLimit) {
                requireView().findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(false)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(true)
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).finishLoadMore()
            if (mList!!.size == mLimit) {
                requireView().findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(true)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setNoMoreData(true)
            }
        }
    }

}

/*
 * Drives a paged list screen made of a pull-to-refresh layout, a RecyclerView and a
 * RecyclerViewModel that loads pages. main runs initData, fires the first load, then wires refresh
 * (back to page 1) and load-more (next page). Before calling load, both handlers copy mPage and
 * mLimit into the view model. main then sets up the list and observes uiState. Each state shows
 * loading, hands a successful page to mAdapter and refreshData, or, on error, steps the page back
 * and ends both indicators.
 */
package com.obtarel.baselibrary.base.activity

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
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.baselibrary.mvvm.RecyclerViewModel
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import luyao.mvvm.core.view.SpaceItemDecoration
import luyao.util.ktx.ext.getDp

/**
 * 一个RecyclerView+Adapte+ViewModel+刷新，的基类封装
 * 支持下拉刷新、上拉加载
 */
abstract class BaseRecyclerActivity<T, VDB : ViewDataBinding> : BaseActivity(R.layout.layout_recycler_smart) {
    //把T传入目的是为了展示数据进行多种样式布局展示使用 注意T传入的时候，活动里要用到可空类型
    //也就是可以处理同一列表显示不同布局样式
    lateinit var mAdapter: AbsAdapter<T, VDB>
    /**
     * lateinit: sendHttpRequest reads it in main right after initData, so it must be assigned by
     * then.
     */
    lateinit var mViewModel: RecyclerViewModel<T>

    // 当前页
    var mPage: Int = 1

    // 每页加载个数
    var mLimit: Int = 20

    //  是否是刷新数据
    var isRefresh = true

    override fun setTitleText(): String = setTitle()

    override fun main() {
        initData()
        sendHttpRequest()
        findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).apply {
            //设置下拉刷新
            setOnRefreshListener(object : OnRefreshListener {
                // Pull-down starts over at page 1 and pushes the current limit to the view model,
                // so its next load asks for the first page.
                override fun onRefresh(it: RefreshLayout) {
                    isRefresh = true
                    mPage = 1
                    mViewModel.mPage.value = mPage
                    mViewModel.mLimit.value = mLimit
                    sendHttpRequest()
                }
            })
            //设置上拉加载
            setOnLoadMoreListener(object : OnLoadMoreListener {
                // The page is counted here in mPage and only copied into the view model, so the
                // view model's page follows the activity's.
                override fun onLoadMore(it: RefreshLayout) {
                    isRefresh = false
                    mPage++
                    mViewModel.mPage.value = mPage
                    mViewModel.mLimit.value = mLimit
                    sendHttpRequest()
                }
            })
        }
        // The RecyclerView gets the adapter from getRecyclerAdapter, while the observer below
        // writes into mAdapter, so mAdapter must be assigned before the first successful state
        // arrives.
        val mRecyclerView = findViewById<RecyclerView>(R.id.layout_recycler_smart_recycler)
        //adapter
        mRecyclerView.adapter = getRecyclerAdapter()
        // Layout Manager
        mRecyclerView.layoutManager = getRecyclerLayoutManager()

        // 添加默认的Decoration
        mRecyclerView.addItemDecoration(addItemDecoration())

        //观察数据变化
        mViewModel.uiState.observe(this, Observer<BaseViewModel.UiState<List<T>>> {
            //是否加载中
            if (it.showLoading) {
                showLoading()
            }
            it.isSuccess?.let { list ->
                //第一页
                val page = mViewModel.mPage.value
                // This check reads the view model's page, not mPage: a first-page result that
                // arrives while rows are already shown clears the adapter before the new list goes
                // in.
                if (page != null && page == 1 && mAdapter.list.size > 0) {
                    mAdapter.remove()
                }
                mAdapter.list = list
                // refreshData ends the matching indicator and sets load-more from the size of this
                // same list.
                refreshData(list)
                dissLoading()
            }
            //错误处理
            it.isError?.let { data ->
                dissLoading()
                // A failed page stops its indicator and is asked for again on the next load-more
                if (!isRefresh) mPage--
                findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).run { finishRefresh(); finishLoadMore() }
                //错误信息
                data.toast()
            }
        })
    }

    /**
     * Only starts the view model's load; results come back through the uiState observed in main.
     */
    fun sendHttpRequest() {
        mViewModel.load()
    }

    /**
     * recyclerview的layoutManager，这里写成open方法方便扩展，默认的是LinearLayoutManager
     */
    open fun getRecyclerLayoutManager(): RecyclerView.LayoutManager {
        // Defaults to a vertical list.
        return LinearLayoutManager(mContext)
    }

    /**
     * 空数据displays view，这里使用open修饰方便扩展，子类可覆写
     */
    open fun setEmptyView(): View = LayoutInflater.from(mContext!!).inflate(R.layout.empty_view, null)

    /**
     * recyclerview的ItemDecoration，这里默认的是SpaceItemDecoration，子类可覆写
     */
    open fun addItemDecoration(): SpaceItemDecoration = SpaceItemDecoration(
        1.getDp().toInt(),
        0.getDp().toInt(),
        0.getDp().toInt(),
        0.getDp().toInt()
    )

    /**
     * title
     */
    abstract fun setTitle(): String

    /**
     * recyclerview的adapter，这里定义为抽象方法，强制子类实现
     */
    abstract fun getRecyclerAdapter(): AbsAdapter<T, VDB>

    /**
     * 初始化数据操作，子类必须实现
     */
    abstract fun initData()

    /**
     * 结束刷新和加载状态，列表是否有数据,错误页面处理
     */
    fun refreshData(mList: List<T>? = null) {
        // 第一页
        if (mPage == 1) {
            // Branches on the activity's mPage. On page 1 the refresh indicator ends and load-more
            // is set from the row count: with mLimit 20, 12 rows turn it off and 20 rows turn it
            // on.
            findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).finishRefresh() //结束刷新
            // mList must not be null here, because `!!` throws. An empty first page shows the one
            // empty view and turns load-more off; rows take the empty view away.
            findViewById<FrameLayout>(R.id.layout_recycler_smart_empty).removeAllViews()
            if (mList!!.size == 0) { //没有数据
                findViewById<FrameLayout>(R.id.layout_recycler_smart_empty).addView(setEmptyView())
                findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(false) //禁止上拉加载
            } else if (mList.size < mLimit) { //有数据 但是不够一页
                findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(false) //禁止上拉加载
            } else { //有数据
                findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(true) //启用上拉加载更多
            }
        } else {  //不是第一页
            // A later page ends load-more. A full page of mLimit rows keeps load-more on, and any
            // shorter one, such as 7 of 20, marks the list as having no more data; mList must not
            // be null here either.
            findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).finishLoadMore() //结束上拉加载
            //数据加满
            if (mList!!.size == mLimit) {
                findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(true) //启用上拉加载更多
            } else { //没有数据了
                findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setNoMoreData(true) //没有更多数据
            }
        }
    }
}

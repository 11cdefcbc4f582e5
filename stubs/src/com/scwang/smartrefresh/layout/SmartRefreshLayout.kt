// Stand-in for SmartRefreshLayout 1.x (not served): a FrameLayout around the content that keeps the refresh / load-more state and calls its listeners; autoRefresh / autoLoadMore do what the user's pull does.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    /** Set once the app enables or disables load-more itself; until then a load-more listener enables it. */
    private var loadMoreSetByApp = false

    private var enableRefresh = true
    private var enableLoadMore = false
    private var enableAutoLoadMore = true
    private var noMoreData = false
    private var refreshing = false
    private var loading = false

    val isEnableRefresh get() = enableRefresh
    val isEnableLoadMore get() = enableLoadMore
    val isEnableAutoLoadMore get() = enableAutoLoadMore
    val isNoMoreData get() = noMoreData
    val isRefreshing get() = refreshing
    val isLoading get() = loading

    fun setOnRefreshListener(listener: OnRefreshListener?): SmartRefreshLayout = apply { refreshListener = listener }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?): SmartRefreshLayout = apply {
        loadMoreListener = listener
        if (!loadMoreSetByApp && listener != null) enableLoadMore = true
    }

    fun setEnableRefresh(enabled: Boolean): SmartRefreshLayout = apply { enableRefresh = enabled }

    fun setEnableLoadMore(enabled: Boolean): SmartRefreshLayout = apply {
        loadMoreSetByApp = true
        enableLoadMore = enabled
    }

    fun setEnableAutoLoadMore(enabled: Boolean): SmartRefreshLayout = apply { enableAutoLoadMore = enabled }

    fun setNoMoreData(noMoreData: Boolean): SmartRefreshLayout = apply { this.noMoreData = noMoreData }

    /** The user pulls down: starts a refresh unless one is running or refresh is off. */
    fun autoRefresh(): Boolean {
        if (!enableRefresh || refreshing || loading) return false
        refreshing = true
        refreshListener?.onRefresh(this)
        return true
    }

    /** The user pulls up at the end of the list: loads more unless off, loading or out of data. */
    fun autoLoadMore(): Boolean {
        if (!enableLoadMore || noMoreData || refreshing || loading) return false
        loading = true
        loadMoreListener?.onLoadMore(this)
        return true
    }

    /** A refreshed list starts over, so it may have more data again. */
    override fun finishRefresh(): SmartRefreshLayout = apply {
        refreshing = false
        noMoreData = false
    }

    override fun finishLoadMore(): SmartRefreshLayout = apply { loading = false }

    fun finishLoadMoreWithNoMoreData(): SmartRefreshLayout = apply {
        loading = false
        noMoreData = true
    }
}

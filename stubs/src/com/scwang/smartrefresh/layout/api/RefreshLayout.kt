// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served): what the listeners get.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishRefresh(): RefreshLayout
    fun finishLoadMore(): RefreshLayout
}

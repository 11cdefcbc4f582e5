/*
 * Binds the live pager base class to a replaceable data source: the companion starts with
 * LiveDataSource, callers may swap it, and getDataSource returns whichever is set.
 */
package com.obtarel.model_home.activity

import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.LiveDataSource

class LiveRoomActivity : LivePagerActivity(), DataSource.DataListener {

    companion object {
        private val defaultDataSouce: DataSource<LiveListBean> = LiveDataSource
        var dataSource: DataSource<LiveListBean> = defaultDataSouce
    }

    override val getDataSource: DataSource<LiveListBean>
        get() = dataSource
}

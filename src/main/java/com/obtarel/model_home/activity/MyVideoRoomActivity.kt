/*
 * Plays the one video handed in as JSON, paged through VideoPagerActivity. initData parses
 * videoJson into data and then refreshes the data source. Refresh and load-more gestures are
 * turned off, and each item is shown in a MyVideoRoomFragment.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.SingleDataSouce
import com.obtarel.model_home.fragment.BaseVideoRoomFragment
import com.obtarel.model_home.fragment.MyVideoRoomFragment
import com.obtarel.model_home.http.VideoBean
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obtarel.model_home.R

/**
 * 个人视频播放页
 */
@Route(path = "/myVideoRoom/activity")
class MyVideoRoomActivity : VideoPagerActivity<VideoBean>() {
    lateinit var videoJson: String

    /**
     * This is lazy because MyVideoDataSource reads data when it is built. Touching dataSource
     * before initData sets data throws UninitializedPropertyAccessException.
     */
    private val dataSource by lazy { MyVideoDataSource() }

    private inner class MyVideoDataSource : SingleDataSouce<VideoBean>(data)

    private lateinit var data: VideoBean

    override val getDataSource: DataSource<VideoBean>
        get() = dataSource

    override fun initData() {
        super.initData()
        data = Gson().fromJson(videoJson, VideoBean::class.java)
        dataSource.refresh()
    }

    override fun initView() {
        super.initView()
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
    }

    override fun createFragment(position: Int, data: VideoBean): BaseVideoRoomFragment {
        return MyVideoRoomFragment().apply {
            setData(data)
        }
    }
}

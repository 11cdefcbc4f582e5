/*
 * Shows a single list video in a video pager with refresh and load-more gestures disabled.
 * initData parses the router-supplied videoJson into data and only then refreshes the data source.
 * The source is created lazily around that one item and feeds the pager, which builds its page
 * through createFragment.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.SingleDataSouce
import com.obtarel.model_home.fragment.VideoRoomFragment
import com.obtarel.model_home.http.VideoListBean
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@Route(path = "/singleVideoRoom/activity")
class SingleVideoRoomActivity : VideoPagerActivity<VideoListBean>() {

    private lateinit var data: VideoListBean
    // Filled from the "video-json" intent extra by the ARouter syringe
    lateinit var videoJson: String
    /**
     * The lazy delegate defers construction until data is set, because the superclass constructor
     * receives data at that moment.
     */
    private val dataSource: VideoDataSource by lazy {
        VideoDataSource()
    }
    override val getDataSource: DataSource<VideoListBean>
        get() = dataSource

    override fun initData() {
        super.initData()
        val gson = Gson()
        // Invalid JSON makes Gson throw JsonSyntaxException, so the screen cannot start without a
        // well-formed item.
        data = gson.fromJson(videoJson, VideoListBean::class.java)
        dataSource.refresh()
    }

    override fun initView() {
        super.initView()
        // No paging is possible with one fixed item, so both gestures stay off.
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
    }

    private inner class VideoDataSource :
            SingleDataSouce<VideoListBean>(data)

    /**
     * Builds a new fragment and hands it the item for that page.
     */
    override fun createFragment(position: Int, data: VideoListBean): VideoRoomFragment {
        val fragment = VideoRoomFragment()
        fragment.setData(data)
        return fragment
    }


}

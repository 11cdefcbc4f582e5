/*
 * Shows one video in a video pager with pull-to-refresh and load-more turned off. The video
 * arrives as JSON in videoJson, which initData parses into data before refreshing the lazily built
 * single-item data source. The pager then turns that one entry into a fragment through
 * createFragment.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.SingleDataSouce
import com.obtarel.model_home.fragment.OriginalVideoRoomFragment
import com.obtarel.model_home.http.VideoBean
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@Route(path = "/singleOriginalVideoRoom/activity")
class SingleOriginalVideoRoomActivity : VideoPagerActivity<VideoBean>() {

    private lateinit var data: VideoBean
    // Filled from the "video-json" intent extra by the ARouter syringe
    lateinit var videoJson: String
    /**
     * Built lazily because its superclass constructor reads data, which exists only after initData
     * parses it; touching it earlier throws UninitializedPropertyAccessException.
     */
    private val dataSource: VideoDataSource by lazy {
        VideoDataSource()
    }
    override val getDataSource: DataSource<VideoBean>
        get() = dataSource

    override fun initData() {
        super.initData()
        val gson = Gson()
        // Gson throws JsonSyntaxException if the text is not valid JSON.
        data = gson.fromJson(videoJson, VideoBean::class.java)
        dataSource.refresh()
    }

    override fun initView() {
        super.initView()
        // The source holds only the passed item, so neither refreshing nor loading more has
        // anything to fetch.
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
    }

    private inner class VideoDataSource :
            SingleDataSouce<VideoBean>(data)

    /**
     * Every page gets a fresh fragment that carries the item it shows.
     */
    override fun createFragment(position: Int, data: VideoBean): OriginalVideoRoomFragment {
        val fragment = OriginalVideoRoomFragment()
        fragment.setData(data)
        return fragment
    }


}

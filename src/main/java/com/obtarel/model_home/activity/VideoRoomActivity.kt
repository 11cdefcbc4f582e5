/*
 * Hosts a paged video feed whose items come from a replaceable data source. startVideoRoom stores
 * an ad, a data source and a start position in companion state, then calls froward on this
 * activity's route path. The activity reads that shared source through getDataSource and builds
 * one VideoRoomFragment per item.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.obtarel.baselibrary.ext.froward
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.VideoDataSource
import com.obtarel.model_home.fragment.BaseVideoRoomFragment
import com.obtarel.model_home.fragment.VideoRoomFragment
import com.obtarel.model_home.http.VideoListBean
import com.obtarel.model_home.utils.TTAdManagerHolder
import com.obtarel.model_home.utils.TToast

/**
 * 首页-视频分页
 */
@Route(path = "/VideoRoom/activity")
class VideoRoomActivity : VideoPagerActivity<VideoListBean>() {
    val instance by lazy { this }
    private var mTTAdNative: TTAdNative? = null

    companion object {
        /**
         * Companion state shared by every instance; each startVideoRoom call overwrites tad and
         * dataSource, so they hold whatever the latest caller passed.
         */
        var tad: TTNativeExpressAd? = null
        private val defaultDataSouce: DataSource<VideoListBean> = VideoDataSource

        /**
         * 数据源, 外部可以修改数据源, 使用这个Activity和Fragment 实现不同视频功能
         */
        var dataSource: DataSource<VideoListBean> = defaultDataSouce
        fun startVideoRoom(ad: TTNativeExpressAd?, ds: DataSource<VideoListBean>, position: Int) {
            tad = ad
            dataSource = ds
            // The start position is written onto the source object itself before the route string
            // is used.
            dataSource.position = position
            "/VideoRoom/activity".froward()
        }
    }

    override val getDataSource: DataSource<VideoListBean>
        get() = dataSource

    /**
     * Each page gets a new fragment with its item passed in through setData.
     */
    override fun createFragment(position: Int, data: VideoListBean): BaseVideoRoomFragment {
        return VideoRoomFragment().apply { setData(data) }
    }


    private fun showToast(msg: String) {
        TToast.show(this, msg)
    }

    private fun initAd() {
        //step1:初始化sdk
        TTAdManagerHolder.init(applicationContext)
        //step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
    }


}

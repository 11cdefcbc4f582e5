/*
 * Pages vertically through one user's videos. The data source is built from mUserId, and each page
 * is a VideoRoomFragment bound to its item. mUserId and mInitVideoId come from the "userId" and
 * "videoId" extras and must be set before initData runs. After the first refresh the pager jumps
 * to the video the screen was opened with, and both refresh gestures are turned off.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.viewpager2.widget.ViewPager2
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.UserVideoDataSource
import com.obtarel.model_home.fragment.BaseVideoRoomFragment
import com.obtarel.model_home.fragment.VideoRoomFragment
import com.obtarel.model_home.http.VideoListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@Route(path = "/userVideoRoom/activity")
class UserVideoRoomActivity : VideoPagerActivity<VideoListBean>() {

    lateinit var mUserId: String

    lateinit var mInitVideoId: String

    /**
     * Builds a new UserVideoDataSource on every access. Reading mUserId before it is set throws
     * UninitializedPropertyAccessException.
     */
    override val getDataSource: DataSource<VideoListBean>
        get() = UserVideoDataSource(mUserId)

    override fun createFragment(position: Int, data: VideoListBean): BaseVideoRoomFragment {
        val videoRoomFragment = VideoRoomFragment()
        videoRoomFragment.setData(data)
        return videoRoomFragment
    }

    override fun initData() {
        super.initData()
        mDataSource.refresh {
            // Scroll to the video the screen was opened with
            val indexOfFirst = mDataSource.data.indexOfFirst {
                // Ids are compared as strings, so a video id of 42 matches the extra "42", and an
                // item with no video gives "null".
                it.video?.id.toString() == mInitVideoId
            }
            if (-1 != indexOfFirst) {
                // The position is stored first so that the data source and the pager agree.
                // Passing false jumps to the page without a scroll animation.
                mDataSource.position = indexOfFirst
                findViewById<ViewPager2>(R.id.mViewPager).setCurrentItem(mDataSource.position, false)
            }
        }
    }

    override fun initView() {
        super.initView()
        val mRefreshLayout = findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setEnableLoadMore(false)
    }

}

/*
 * Pages through videos from OriginalVideoDataSource and shows each one in an
 * OriginalVideoRoomFragment. initId is filled from the videoId extra by the matching injector.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.OriginalVideoDataSource
import com.obtarel.model_home.fragment.BaseVideoRoomFragment
import com.obtarel.model_home.fragment.OriginalVideoRoomFragment
import com.obtarel.model_home.http.VideoBean

@Route(path = "/originalVideoRoom/activity")
class OriginalVideoRoomActivity : VideoPagerActivity<VideoBean>() {
    lateinit var initId: String

    override val getDataSource: DataSource<VideoBean>
        get() = OriginalVideoDataSource

    override fun createFragment(position: Int, data: VideoBean): BaseVideoRoomFragment {
        return OriginalVideoRoomFragment().apply {
            setData(data)
        }
    }
}

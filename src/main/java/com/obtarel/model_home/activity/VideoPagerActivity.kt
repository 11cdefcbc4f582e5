/*
 * Base for full-screen video pagers: a ViewPager2 adapter takes its count and items from
 * mDataSource.data and asks the subclass for one BaseVideoRoomFragment per item. It keeps the
 * screen on, initializes the IJK player core in initData and keeps three offscreen pages loaded.
 */
package com.obtarel.model_home.activity

import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import androidx.viewpager2.widget.ViewPager2

import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.fragment.BaseVideoRoomFragment
import com.obtarel.video_player.ijk.IJKCore

abstract class VideoPagerActivity<T> : DataPagerActivity<T,FragmentViewHolder>(), DataSource.DataListener {
    override fun getCreateAdapter(): RecyclerView.Adapter<FragmentViewHolder> {
        return VideoFragmentAdapter()
    }

    /**
     * Page count and page content both come straight from mDataSource.data, one fragment per
     * index, built by the abstract createFragment.
     */
    protected inner class VideoFragmentAdapter : FragmentStateAdapter(this@VideoPagerActivity){
        override fun getItemCount() = mDataSource.data.size

        override fun createFragment(position: Int) = createFragment(position, mDataSource.data[position])
    }

    /**
     * 创建fragment
     */
    abstract fun createFragment(position: Int,data:T):BaseVideoRoomFragment

    override fun initWindowParam() {
        super.initWindowParam()
        //保持常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun initData() {
        super.initData()
        IJKCore.init(this)
    }

    override fun initView() {
        super.initView()
        //预加载几页的数据
        findViewById<ViewPager2>(R.id.mViewPager).offscreenPageLimit = 3
    }

    /**
     * Only an empty data set acts here: the user is told the data is bad and the page closes,
     * since there is nothing to page through.
     */
    override fun onEmpty(isEmpty: Boolean) {
        if (!isEmpty) return
        toast("数据异常！")
        this.finish()
    }

}

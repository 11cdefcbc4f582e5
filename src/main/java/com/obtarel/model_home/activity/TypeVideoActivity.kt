/*
 * Shows the videos of one channel as a two-column grid with pull-to-refresh and load-more, reusing
 * the live-list layout. main injects the channel id and title, gives the id to a
 * TypeVideoDataSource and binds it to this activity. The DataSource.DataListener callbacks then
 * update the grid, the empty view and load-more, or show errors as a toast. Tapping a video opens
 * VideoRoomActivity with the same data source.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.loadView
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.TypeVideoDataSource
import com.obtarel.model_home.http.VideoListBean
import com.obtarel.model_home.recyclerview.viewholder.VideoViewHolder
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@Route(path = "/typeVideo/activity")
class TypeVideoActivity : BaseActivity(R.layout.activity_type_live), DataSource.DataListener {
    /**
     * Set from the "id" extra by ARouter injection and read right after inject in main.
     */
    lateinit var mChannelId: String

    lateinit var mTitleText: String

    private val mDataSource = TypeVideoDataSource()
    private val mAdapter by lazy { TypeVideoAdapter(mDataSource.getData()) }
    private val mEmptyView by lazy { loadView(com.obtarel.baselibrary.R.layout.empty_view) }

    override fun setTitleText(): String {
        return mTitleText
    }

    override fun main() {
        // Has to come before setChannelId, which reads the injected mChannelId.
        ARouter.getInstance().inject(this)

        mDataSource.setChannelId(mChannelId)
        mDataSource.bindTo(this, this, true)

        findViewById<RecyclerView>(R.id.layout_recycler_smart_recycler).apply {
            layoutManager = GridLayoutManager(mContext, 2)
            adapter = mAdapter
        }

        findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).apply {
            setOnRefreshListener {
                // finishRefresh and finishLoadMore run only when the data source reports that its
                // request has ended.
                mDataSource.refresh { it.finishRefresh() }
            }
            setOnLoadMoreListener {
                mDataSource.loadMore { it.finishLoadMore() }
            }
            setEnableLoadMore(true)
            setEnableAutoLoadMore(true)
        }
    }

    override fun onEmpty(isEmpty: Boolean) {
        // Detaching first lets the same empty view be added again; load-more is off while there
        // are no videos and back on once data arrives.
        mEmptyView.removeParent()
        if(isEmpty){
            findViewById<FrameLayout>(R.id.layout_recycler_smart_empty).addView(mEmptyView)
            findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(false)
        }else{
            findViewById<FrameLayout>(R.id.layout_recycler_smart_empty).removeAllViews()
            findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(true)
        }
    }

    override fun onError(errCode: Int, errMsg: String) {
        errMsg.toast()
    }

    override fun onNoMore(hasMore: Boolean) {
        // Called with hasMore, so load-more is enabled exactly while the source reports more
        // pages.
        findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(hasMore)
    }

    override fun onDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    inner class TypeVideoAdapter(data : List<VideoListBean>) : CommonAdapter<VideoListBean>(data){
        override fun createItem(type: Any): AdapterItem<VideoListBean> {
            // Each click passes the bean's ad field, the shared data source and the tapped
            // position, so the room screen works on the same list this grid shows.
            return VideoViewHolder { bean, position ->
                VideoRoomActivity.startVideoRoom(bean.ad, mDataSource, position)
            }
        }
    }


}

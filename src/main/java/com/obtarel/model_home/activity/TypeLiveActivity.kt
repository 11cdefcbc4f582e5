/*
 * Shows one live channel as a two-column grid with pull-to-refresh and load-more. main reads the
 * channel id and title from the intent through ARouter, gives the id to a TypeLiveDataSource and
 * binds that source to this activity. The activity then reacts through the DataSource.DataListener
 * callbacks: it redraws the grid, swaps in an empty view, switches load-more on or off, or shows
 * errors as a toast.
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
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.TypeLiveDataSource
import com.obtarel.model_home.recyclerview.viewholder.LiveViewHolder
import com.obtarel.model_home.viewmodel.LiveViewModel
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/typeLive/activity")
class TypeLiveActivity : BaseActivity(R.layout.activity_type_live), DataSource.DataListener {
    /**
     * Set from the "id" extra by ARouter injection; reading it before inject has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mChannelId: String

    lateinit var mTitleText: String

    private val mDataSource = TypeLiveDataSource()
    private val mViewModel: LiveViewModel by viewModel()
    /**
     * Lazy, so the adapter is only built when main attaches it, after the channel id is set and
     * the data source is bound.
     */
    private val mAdapter by lazy { TypeLiveAdapter(mDataSource.getData()) }
    private val mEmptyView by lazy { loadView(com.obtarel.baselibrary.R.layout.empty_view) }

    override fun setTitleText(): String {
        return mTitleText
    }

    override fun main() {
        // Must stay first: it assigns mChannelId and mTitleText, and the next line reads
        // mChannelId.
        ARouter.getInstance().inject(this)

        mDataSource.setChannelId(mChannelId)
        mDataSource.bindTo(this, this, true)

        findViewById<RecyclerView>(R.id.layout_recycler_smart_recycler).apply {
            layoutManager = GridLayoutManager(mContext, 2)
            adapter = mAdapter
        }

        findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).apply {
            setOnRefreshListener {
                // The header spinner stops only when the data source calls back at the end of the
                // reload; loadMore below works the same way for the footer.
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
        // The shared empty view is detached first because a view that still has a parent cannot be
        // added again; load-more is turned off while the list is empty.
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
        // The flag is passed straight through, so true keeps load-more enabled and false turns it
        // off.
        findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(hasMore)
    }

    override fun onDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    inner class TypeLiveAdapter(data : List<LiveListBean>) : CommonAdapter<LiveListBean>(data){
        override fun createItem(type: Any): AdapterItem<LiveListBean> {
            // The item type is ignored, so every row uses a LiveViewHolder with the activity's
            // fragment manager, view model and data source.
            return LiveViewHolder(supportFragmentManager, mViewModel, mDataSource)
        }
    }
}

/*
 * Shows nearby live streams in a two-column grid with pull-to-refresh and load-more, fed by a
 * NearbyLiveDataSource that this fragment listens to. The adapter reads the data source's own
 * list, so the listener callbacks only refresh views and toggle the empty state and load-more. The
 * current location is sent to the data source as city, longitude and latitude at startup and again
 * on each pull-to-refresh. main binds the data source before the first location request.
 */
package com.obtarel.model_home.fragment

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.loadView
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.toast
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.maplibrary.util.getCurrentLocation
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.NearbyLiveDataSource
import com.obtarel.model_home.recyclerview.viewholder.LiveViewHolder
import com.obtarel.model_home.utils.trimCity
import com.obtarel.model_home.viewmodel.LiveViewModel
import com.mcl.kotlin_mvvm.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

//附近
class NearyFragment : BaseFragment(R.layout.fragment_neary), DataSource.DataListener {
    private val mViewModel: LiveViewModel by viewModel()
    private val mDataSource = NearbyLiveDataSource()
    /**
     * Lazy, and built on the data source's list itself, so onDataSetChanged only needs to notify
     * the adapter.
     */
    private val mAdapter: NearyLiveAdapter by lazy { NearyLiveAdapter(mDataSource.data) }
    /**
     * One empty view is inflated once and reused on every empty callback.
     */
    private val mEmptyView: View by lazy { com.obtarel.baselibrary.R.layout.empty_view.loadView() }

    companion object {
        @JvmStatic
        fun newInstance(): NearyFragment {
            return NearyFragment()
        }
    }

    override fun main() {
        mDataSource.bindTo(this, this, true)
        view!!.findViewById<RecyclerView>(R.id.layout_recycler_smart_recycler).apply {
            layoutManager = GridLayoutManager(mContext, 2)
            adapter = mAdapter
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).apply {
            setOnRefreshListener {
                //刷新时重新定位
                requestLocation()
                // The finish callback ends the refresh animation on the layout passed to this
                // listener.
                mDataSource.refresh { it.finishRefresh() }
            }
            setOnLoadMoreListener { mDataSource.loadMore { it.finishLoadMore() } }
            setEnableLoadMore(true)
            setEnableAutoLoadMore(true)
        }
        //初始定位
        requestLocation()
    }

    inner class NearyLiveAdapter(data: List<LiveListBean>) : CommonAdapter<LiveListBean>(data) {
        override fun createItem(type: Any): AdapterItem<LiveListBean> {
            // Every item gets the same holder kind, whatever the type, sharing this fragment's
            // view model and data source.
            return LiveViewHolder(childFragmentManager, mViewModel, mDataSource, 2)
        }
    }

    override fun onEmpty(isEmpty: Boolean) {
        // Android will not add a view that already has a parent, so the view is detached first on
        // every call.
        mEmptyView.removeParent()
        if (isEmpty) {
            view!!.findViewById<FrameLayout>(R.id.layout_recycler_smart_empty).addView(mEmptyView)
            // An empty list turns off load-more, and a non-empty one turns it back on.
            view!!.findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(false)
        } else {
            view!!.findViewById<FrameLayout>(R.id.layout_recycler_smart_empty).removeAllViews()
            view!!.findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(true)
        }
    }

    override fun onError(errCode: Int, errMsg: String) {
        errMsg.toast()
    }

    override fun onNoMore(hasMore: Boolean) {
        // The flag is passed straight through, so load-more stays on only while it is true.
        view!!.findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(hasMore)
    }

    override fun onDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    //开始定位
    private fun requestLocation() {
        getCurrentLocation {
            // The city is run through trimCity, and both coordinates are sent as text.
            mDataSource.setArgs(
                it.city.trimCity(),
                it.longitude.toString(),
                it.latitude.toString()
            )
        }
    }

}

/*
 * Shows a paged two-column grid of live items from LiveDataSource, a five-column strip of up to
 * five channel types, and a popup listing every type. The fragment registers itself as the
 * source's DataListener, and the source's callbacks show or hide the empty view, switch load-more
 * on or off and refresh the grid. Channel types come from LiveViewModel's liveTypes observable and
 * fill both type adapters. Pull-to-refresh reloads the types and the list together. All setup
 * calls requireView, so main must run once the fragment's view exists.
 */
package com.obtarel.model_home.fragment

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.loadView
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.safeSlice
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.LiveDataSource
import com.obtarel.model_home.http.ChannelBean
import com.obtarel.model_home.recyclerview.viewholder.LiveTypeViewHolder
import com.obtarel.model_home.recyclerview.viewholder.LiveViewHolder
import com.obtarel.model_home.viewmodel.LiveViewModel
import com.obtarel.model_home.widget.TypePopupWindow
import com.mcl.kotlin_mvvm.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class LiveFragment :
    BaseFragment(R.layout.fragment_live),
    DataSource.DataListener {

    /**
     * This refers to LiveDataSource itself, not a new instance, so its data list and state are
     * whatever that shared value holds.
     */
    private val mDataSource = LiveDataSource
    private val mViewModel by viewModel<LiveViewModel>()

    private val mAdapter by lazy {
        // The grid adapter wraps the source's own data list, and onDataSetChanged only calls
        // notifyDataSetChanged without passing a new list.
        LiveAdapter(mDataSource.data)
    }
    private val mTypeAdapter by lazy { LiveTypeAdapter() }
    /**
     * There are two instances of the same adapter class: mTypeAdapter gets the full type list for
     * the popup, and this one gets the first five for the inline strip.
     */
    private val mType2Adapter by lazy { LiveTypeAdapter() }

    private val mEmptyView by lazy { loadView(com.obtarel.baselibrary.R.layout.empty_view) }

    private val mTypePopWindow by lazy {
        // Built lazily on the first click, after the view exists; context!! throws if the fragment
        // is detached at that moment.
        TypePopupWindow(context!!, mTypeAdapter, requireView().findViewById(R.id.liveTypeAll))
    }

    override fun main() {
        initData()
        initView()
    }

    private fun initData() {
        mDataSource.bindTo(this, this, true)
        mViewModel.liveTypes.observe(this, Observer {
            // A null from isSuccess means the request failed, and both adapters then keep their
            // previous data.
            it.isSuccess()?.let { data ->
                mTypeAdapter.setData(data)
                // Indices 0 to 4 fill the five-column strip, so eight types show the first five
                // here while the popup still lists all eight.
                mType2Adapter.setData(data.safeSlice(0 until 5).toMutableList())
            }
        })
        mViewModel.getLiveType()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.liveRecycler).run {
            layoutManager = GridLayoutManager(mContext, 2)
            adapter = mAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.liveTypeRecycler).run {
            layoutManager = GridLayoutManager(mContext, 5)
            adapter = mType2Adapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.liveSmart).run {
            setOnRefreshListener {
                mViewModel.getLiveType()
                // finishRefresh runs in the source's completion callback, so the refresh indicator
                // stays until the list reload ends, whatever the type request does.
                mDataSource.refresh {
                    it.finishRefresh()
                }
            }
            setOnLoadMoreListener {
                mDataSource.loadMore {
                    it.finishLoadMore()
                }
            }
            setEnableLoadMore(true)
            setEnableAutoLoadMore(true)
        }
        requireView().findViewById<AppCompatTextView>(R.id.liveTypeAll).singleClick {
            mTypePopWindow.show()
        }
    }

    inner class LiveAdapter(data: List<LiveListBean>) :
        CommonAdapter<LiveListBean>(data) {

        override fun createItem(type: Any): AdapterItem<LiveListBean> {
            return LiveViewHolder(childFragmentManager, mViewModel, mDataSource)
        }
    }

    inner class LiveTypeAdapter :
        CommonAdapter<ChannelBean>() {

        override fun createItem(type: Any): AdapterItem<ChannelBean> {
            // Clicking a type opens /typeLive/activity with the type's id as a string and its name
            // as the title.
            return LiveTypeViewHolder {
                val bundle = Bundle()
                bundle.putString("id", "${it.id}")
                bundle.putString("title", it.name)
                froward("/typeLive/activity", bundle)
            }
        }
    }

    override fun onEmpty(isEmpty: Boolean) {
        // Detaching first avoids adding a view that already has a parent, which Android rejects
        // with an exception.
        mEmptyView.removeParent()
        if (isEmpty) {
            requireView().findViewById<FrameLayout>(R.id.liveEmpty).addView(mEmptyView)
            // Load-more is turned off while the list is empty, so the footer cannot call loadMore
            // on nothing.
            requireView().findViewById<SmartRefreshLayout>(R.id.liveSmart).setEnableLoadMore(false)
        } else {
            requireView().findViewById<FrameLayout>(R.id.liveEmpty).removeAllViews()
            requireView().findViewById<SmartRefreshLayout>(R.id.liveSmart).setEnableLoadMore(true)

        }
    }

    override fun onError(errCode: Int, errMsg: String) {
        toast(errMsg)
    }

    override fun onNoMore(hasMore: Boolean) {
        // When hasMore is false, load-more stays off until a later callback enables it again.
        requireView().findViewById<SmartRefreshLayout>(R.id.liveSmart).setEnableLoadMore(hasMore)
    }

    override fun onDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance(): LiveFragment {
            return LiveFragment()
        }
    }
}

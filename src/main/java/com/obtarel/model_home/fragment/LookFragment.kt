/*
 * Shows followed live streams in a two-column grid backed by an AttentionLiveDataSource, with this
 * fragment registered as the data source's listener. Pull-to-refresh and load-more gestures call
 * the data source and close their spinners in its completion callbacks. The data source reports
 * back through the DataListener methods to redraw the adapter, swap in the empty view and turn
 * load-more on or off. The adapter is handed mDataSource.data once in main.
 */
package com.obtarel.model_home.fragment

import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.loadView
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.toast
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.model_home.R
import com.obtarel.model_home.data.AttentionLiveDataSource
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.recyclerview.viewholder.LiveViewHolder
import com.obtarel.model_home.viewmodel.LiveViewModel
import com.mcl.kotlin_mvvm.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 *@Description: 关注界面
 */
class LookFragment : BaseFragment(R.layout.fragment_look), DataSource.DataListener {

	companion object {

		@JvmStatic
		fun newInstance(): LookFragment = LookFragment()
	}

	private val mViewModel by viewModel<LiveViewModel>()
	private val mDataSource = AttentionLiveDataSource()
	private val mAdapter by lazy { LookLiveAdapter() }
	private val mEmptyView by lazy {
		loadView(com.obtarel.baselibrary.R.layout.empty_view)
	}

	override fun main() {
		// Binding comes before the gesture listeners and the first refresh so that callbacks from
		// those requests reach this fragment.
		mDataSource.bindTo(this, this, true)
		view!!.findViewById<RecyclerView>(R.id.layout_recycler_smart_recycler).run {
			layoutManager = GridLayoutManager(mContext, 2)
			adapter = mAdapter
		}
		view!!.findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).run {
			setOnRefreshListener { mDataSource.refresh { it.finishRefresh() } }
			setOnLoadMoreListener { mDataSource.loadMore { it.finishLoadMore() } }
			setEnableLoadMore(true)
			setEnableAutoLoadMore(true)
		}
		mAdapter.setData(mDataSource.data)
		// The first load passes no callback, because no refresh spinner was started that would
		// need finishing.
		mDataSource.refresh()
	}

	override fun onEmpty(isEmpty: Boolean) {
		// Detaching first keeps the lazily built empty view from being added while it still has a
		// parent, which Android rejects.
		mEmptyView.removeParent()
		if (isEmpty) {
			view!!.findViewById<FrameLayout>(R.id.layout_recycler_smart_empty).addView(mEmptyView)
			// Load-more stays off while the list is empty.
			view!!.findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(false)
		} else {
			view!!.findViewById<FrameLayout>(R.id.layout_recycler_smart_empty).removeAllViews()
			view!!.findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(true)
		}
	}

	override fun onError(errCode: Int, errMsg: String) {
		toast(errMsg)
	}

	/**
	 * Passing hasMore straight through means false disables load-more.
	 */
	override fun onNoMore(hasMore: Boolean) {
		view!!.findViewById<SmartRefreshLayout>(R.id.layout_recycler_smart_smart).setEnableLoadMore(hasMore)
	}

	override fun onDataSetChanged()
			= mAdapter.notifyDataSetChanged()

	inner class LookLiveAdapter : CommonAdapter<LiveListBean>() {

		// Every item holder shares this fragment's child fragment manager, view model and data
		// source.
		override fun createItem(type: Any): AdapterItem<LiveListBean>
				= LiveViewHolder(childFragmentManager, mViewModel, mDataSource, 1)
	}
}

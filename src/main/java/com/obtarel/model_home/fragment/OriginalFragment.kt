/*
 * Shows a two-column grid of videos from OriginalVideoDataSource with pull-to-refresh and paged
 * loading, plus a remaining-views count and a price fetched through HomeViewModel. The data source
 * is bound with this fragment as its DataListener, so it drives the screen through
 * onDataSetChanged, onEmpty, onNoMore and onError, which switch the empty view, load-more and the
 * createNoPayLl panel. The count is requested again on every onResume, and tapping a video stores
 * its position in the data source before opening the video room screen.
 */
package com.obtarel.model_home.fragment

import android.os.Bundle
import android.view.View
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.loadView
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.OriginalVideoDataSource
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.VideoBean
import com.obtarel.model_home.recyclerview.viewholder.OriginalVideoViewHolder
import com.mcl.kotlin_mvvm.base.BaseFragment
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.android.synthetic.main.fragment_original.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class OriginalFragment : BaseFragment(R.layout.fragment_original), DataSource.DataListener {

    companion object {
        @JvmStatic
        fun newInstance(): OriginalFragment {
            return OriginalFragment()
        }
    }

    private val mViewModel: HomeViewModel by viewModel()

    /**
     * Refers to OriginalVideoDataSource itself rather than a new instance; the adapter wraps its
     * data list and item clicks write its position, so both work on the same state.
     */
    internal val mDataSource = OriginalVideoDataSource

    private val mAdapter by lazy {
        OriginalVideoAdapter(mDataSource.data)
    }

    /**
     * Inflated once and reused; onEmpty detaches it before each add.
     */
    private val mEmptyView by lazy {
        loadView(com.obtarel.baselibrary.R.layout.empty_view)
    }

    override fun main() {
        createPay.singleClick {
            "/webView/activity".froward(Bundle().apply {
                putString("url", "pageA/pay?type=3")
            })
        }
        createRecharge.singleClick {
            "/webView/activity".froward(Bundle().apply {
                putString("url", "pageA/pay?type=4")
            })
        }
        layout_recycler_smart_recycler.apply {
            this.layoutManager = GridLayoutManager(mContext, 2);
            this.adapter = mAdapter
        }
        // Success shows surplusVideo over num, e.g. 3 left of 5 gives （3/5）; an error clears the
        // text; the price is set whenever originalVideoCountData is present, whether the call
        // succeeded or failed.
        mViewModel.uiOriginalVideoCount.observe(this, {
            it.isSuccess()?.let { bean ->
                mOriginalCount.text = "剩余次数（" + bean.surplusVideo + "/" + bean.num + "）"
            }
            it.isError()?.let { error ->
                mOriginalCount.text = ""
            }
            it.originalVideoCountData?.let { basePayBena ->
                createMoney.text = "￥ " + basePayBena.money
            }
        })
        layout_recycler_smart_smart.apply {
            // finishRefresh and finishLoadMore are passed as callbacks so the spinner stops once
            // the data source finishes.
            setOnRefreshListener { refreshLayout -> mDataSource.refresh { refreshLayout.finishRefresh() } }
            setOnLoadMoreListener { refreshLayout -> mDataSource.loadMore { refreshLayout.finishLoadMore() } }
            setEnableLoadMore(true)
            setEnableAutoLoadMore(true)
        }
        mDataSource.bindTo(this, this, true)
    }

    override fun onResume() {
        super.onResume()
        mViewModel.getOriginalVideoCount()
    }

    override fun onEmpty(isEmpty: Boolean) {
        // addView refuses a view that still has a parent, so the empty view is detached first on
        // every call.
        mEmptyView.removeParent()
        if (isEmpty) {
            layout_recycler_smart_empty.addView(mEmptyView)
            layout_recycler_smart_smart.setEnableLoadMore(false)
        } else {
            createNoPayLl.visibility=View.GONE
            layout_recycler_smart_empty.removeAllViews()
            layout_recycler_smart_smart.setEnableLoadMore(true)
        }
    }

    override fun onError(errCode: Int, errMsg: String) {
        // Every error shows the createNoPayLl panel, but one specific message is not toasted.
        if ("没有查看权限"!=errMsg) {
            errMsg.toast()
        }
        createNoPayLl.visibility=View.VISIBLE
    }

    override fun onNoMore(hasMore: Boolean) {
        layout_recycler_smart_smart.setEnableLoadMore(hasMore)
    }

    override fun onDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    inner class OriginalVideoAdapter(
        data: MutableList<VideoBean>
    ) : CommonAdapter<VideoBean>(data) {
        override fun createItem(type: Any): AdapterItem<VideoBean> {
            // context!! throws if the fragment is not attached when items are created.
            return OriginalVideoViewHolder(context!!) { item, position ->
                mDataSource.setPosition(position)
                "/originalVideoRoom/activity".froward()
            }
        }

    }

}

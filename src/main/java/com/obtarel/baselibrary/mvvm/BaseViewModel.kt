/*
 * Holds shared paging state and coroutine helpers for screen view models, and routes each fetched
 * page into a SmartRefreshLayout, a CommonAdapter and an empty-view container. mPage and mLimit
 * start at 1 and 20. loadData treats page 1 as a refresh and any other page as load-more, so
 * callers must set mPage before the result is handed in. UiState merges a result value and an
 * error message, each taken from several alias parameters.
 */
package com.obtarel.baselibrary.mvvm

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obtarel.baselibrary.R
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.loadView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {

    /**
     * Only the value 1 selects the refresh branch in both loadData overloads.
     */
    var mPage = MutableLiveData<Int>()
    var mLimit = MutableLiveData<Int>()

    init {
        mPage.value = 1
        // This is the page size; for example, 13 rows on page 2 against a limit of 20 turns on
        // no-more-data.
        mLimit.value = 20
    }

    /**
     * Launches in viewModelScope, so the block is cancelled when the ViewModel is cleared and
     * starts on that scope's main dispatcher.
     */
    fun launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch { block() }
    }

    /**
     * Suspends the caller while the block runs on the IO dispatcher; the block's return value is
     * dropped.
     */
    suspend fun <T> launchOnIO(block: suspend CoroutineScope.() -> T) {
        withContext(Dispatchers.IO) {
            block()
        }
    }

    /**
     *  把获取到的数据分别填充到不同的状态中
     *  正常刷新加载的状态，有数据不显示空布局，无数据显示空布局，本次数据少于每页条数时不能加载更多
     *
     * @param mSmart
     * @param mAdapter
     * @param mEmptyView
     * @param mList
     * @param mEmpty
     * @param T
     */
    fun <T> loadData(
        mSmart: SmartRefreshLayout,
        mAdapter: CommonAdapter<T>,
        mEmptyView: FrameLayout,
        mList: MutableList<T>,
        mEmpty: View = loadView(R.layout.empty_view)
    ) {
        if (mPage.value != 1) {
            mSmart.finishLoadMore()
            mAdapter.addList(mList)
            // Any size other than mLimit ends paging, for example 13 of 20 rows, while exactly 20
            // keeps load-more on.
            if (mList.size != mLimit.value) {
                mSmart.setNoMoreData(true)
            } else {
                mSmart.setEnableLoadMore(true)
            }
        } else {
            mSmart.finishRefresh()
            // An empty first page clears the rows, shows mEmpty alone inside mEmptyView and turns off load-more.
            if (mList.size == 0) {
                mEmptyView.removeAllViews()
                mEmptyView.addView(mEmpty)
                mAdapter.setData(mList)
                mSmart.setEnableLoadMore(false)
            } else if (mList.size < mLimit.value!!) {
                mEmptyView.removeAllViews()
                mAdapter.setData(mList)
                mSmart.setEnableLoadMore(false)
            } else {
                mEmptyView.removeAllViews()
                mAdapter.setData(mList)
                mSmart.setEnableLoadMore(true)
            }
        }
    }


    /**
     * This overload is for adapters backed by mData: it edits that list in place and calls
     * notifyDataSetChanged instead of addList or setData.
     */
    fun <T> loadData(
        mSmart: SmartRefreshLayout,
        mData: MutableList<T>,
        mAdapter: CommonAdapter<T>,
        mEmptyView: FrameLayout,
        mList: MutableList<T>,
        mEmpty: View = loadView(R.layout.empty_view)
    ) {
        if (mPage.value != 1) {
            mSmart.finishLoadMore()
            mData.addAll(mList)
            mAdapter.notifyDataSetChanged()
            if (mList.size != mLimit.value) {
                mSmart.setNoMoreData(true)
            } else {
                mSmart.setEnableLoadMore(true)
            }
        } else {
            mSmart.finishRefresh()
            // An empty first page only appends mEmpty, leaving mData, the adapter rows and any
            // views already in mEmptyView as they were.
            if (mList.size == 0) {
                mEmptyView.addView(mEmpty)
                mSmart.setEnableLoadMore(false)
            } else if (mList.size < mLimit.value!!) {
                mEmptyView.removeAllViews()
                mData.clear()
                mData.addAll(mList)
                mAdapter.notifyDataSetChanged()
                mSmart.setEnableLoadMore(false)
            } else {
                mEmptyView.removeAllViews()
                mData.clear()
                mData.addAll(mList)
                mAdapter.notifyDataSetChanged()
                mSmart.setEnableLoadMore(true)
            }
        }
    }

    /**
     * IMvvmView.on reads isSuccess as the data and isError as the message. The data may also be given
     * as data, result or response, the message as msg, error or errMsg.
     */
    open class UiState<T>(
        val showLoading: Boolean = false,
        isSuccess: T? = null,
        isError: String? = null,
        val isRefresh: Boolean = false,
        val isLoading: Boolean = false,
        val source: T? = null,
        data: T? = null,
        result: T? = null,
        response: T? = null,
        msg: String? = null,
        error: String? = null,
        errMsg: String? = null,
        val originalVideoCountData: T? = null
    ) : UiStateBase<T>(isSuccess ?: data ?: result ?: response, isError ?: msg ?: error ?: errMsg) {
        /**
         * onSuccess runs only when isSuccess() gives a non-null value.
         */
        fun isSuccess(onSuccess: (T) -> Unit) {
            isSuccess()?.let(onSuccess)
        }

        fun isError(onError: (String) -> Unit) {
            isError()?.let(onError)
        }
    }
}

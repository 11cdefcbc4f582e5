/*
 * Base screen that pages through items from a DataSource in a vertical ViewPager2 wrapped in a
 * SmartRefreshLayout, with pull-to-refresh and load-more. main runs initData, which does the
 * ARouter injection, before initView, so route arguments are in place before the lazy data source
 * and adapter are first built. The activity is the DataSource's listener: data changes rebind the
 * adapter, onNoMore switches load-more on or off and errors show a toast. Each selected page
 * writes its index back to the data source, and setup opens the pager at the stored index.
 */
package com.obtarel.model_home.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

abstract class DataPagerActivity<T, VH : RecyclerView.ViewHolder> : BaseActivity(R.layout.activity_smart_list),
    DataSource.DataListener {

    /**
     * Built on first access, which is the bindTo call in initView, after initData has run.
     */
    protected val mDataSource: DataSource<T> by lazy { getDataSource }
    /**
     * The getter calls findViewById on every access instead of caching the view.
     */
    private val mRefreshLayout: SmartRefreshLayout
        get() = findViewById(R.id.mRefreshLayout)

    private val mViewPager: ViewPager2
        get() = findViewById(R.id.mViewPager)

    /**
     * Created lazily; first built when assigned to the pager in initView.
     */
    protected val mAdapter: RecyclerView.Adapter<VH> by lazy { getCreateAdapter() }

    override fun main() {
        initData()
        initView()
    }

    protected open fun initView() {
        mRefreshLayout.setOnRefreshListener(OnRefreshListener { it: RefreshLayout ->
            mDataSource.refresh {
                // Runs once the data source calls back, which stops the refresh header's spinner.
                it.finishRefresh()
            }
        })
        mRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener { it: RefreshLayout ->
            mDataSource.loadMore {
                it.finishLoadMore()
            }
        })
        // Load-more starts enabled; onNoMore can turn it off later.
        mRefreshLayout.setEnableLoadMore(true)
        // The activity goes in both arguments and implements DataListener, so it receives the
        // callbacks below.
        mDataSource.bindTo(this, this)
        //设置mViewPager
        mViewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        //注册mViewPager切换监听
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Forwards to the open method so subclasses change page handling without touching
                // the callback.
                this@DataPagerActivity.onPageSelected(position)
            }
        })
        //切换mViewPager之间的动画数据
        mViewPager.setPageTransformer(object : ViewPager2.PageTransformer {
            override fun transformPage(page: View, position: Float) {
                this@DataPagerActivity.transformPage(page, position)
            }
        })
        //设置mViewPager的适配器
        mViewPager.adapter = mAdapter
        //将mViewPager设置到当前的位置
        mViewPager.setCurrentItem(mDataSource.position, false)
    }


    protected open fun initData() {
        ARouter.getInstance().inject(this)
    }

    override fun onEmpty(isEmpty: Boolean) {
    }

    override fun onNoMore(hasMore: Boolean) {
        // hasMore goes straight through, so false hides the load-more footer.
        mRefreshLayout.setEnableLoadMore(hasMore)
    }

    override fun onError(errCode: Int, errMsg: String) {
        errMsg.toast()
    }

    override fun onDataSetChanged() {
        // Rebinds every page, not only the changed ones.
        mAdapter.notifyDataSetChanged()
    }

    abstract fun getCreateAdapter(): RecyclerView.Adapter<VH>

    abstract val getDataSource: DataSource<T>

    open fun transformPage(page: View, position: Float) {
    }

    open fun onPageSelected(position: Int) {
        // Keeps the index in the data source so a later setCurrentItem returns to this page.
        mDataSource.position = position
    }
}

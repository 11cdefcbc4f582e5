/*
 * Shows the home video tab: a notice ticker, an image banner, a strip of video categories and a
 * two-column paged video grid, with pull-to-refresh and load-more. main() binds the fragment to
 * the view model's data source as its DataListener, so the onEmpty, onError, onNoMore and
 * onDataSetChanged callbacks drive the empty view and the load-more switch. LiveData observers
 * fill the city label, notices, banner and categories, and are attached before the find requests
 * go out. Picking a city comes back through onActivityResult, which updates the city and refreshes
 * VideoDataSource. Tapping a video opens VideoRoomActivity with VideoDataSource and the item's
 * position.
 */
package com.obtarel.model_home.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.loadView
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.safeSlice
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.library_common.constant.ActivityConstant
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.VideoRoomActivity
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.VideoDataSource
import com.obtarel.model_home.http.ChannelBean
import com.obtarel.model_home.http.NoticeListBean
import com.obtarel.model_home.http.VideoBannerBean
import com.obtarel.model_home.http.VideoListBean
import com.obtarel.model_home.recyclerview.viewholder.LiveTypeViewHolder
import com.obtarel.model_home.recyclerview.viewholder.VideoViewHolder
import com.obtarel.model_home.utils.TTAdManagerHolder
import com.obtarel.model_home.utils.TToast
import com.obtarel.model_home.viewmodel.VideoViewModel
import com.obtarel.model_home.widget.NoticeViewSystem
import com.obtarel.model_home.widget.TypePopupWindow
import com.obtarel.model_home.adapter.VideoBannerAdapter
import com.mcl.kotlin_mvvm.base.BaseFragment
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.fragment_video.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class VideoFragment  :
    BaseFragment(R.layout.fragment_video), DataSource.DataListener {

    private val mViewModel by lazy { getViewModel<VideoViewModel>() }
    /**
     * The adapter gets the list from getData() once, on first use; onDataSetChanged only calls
     * notifyDataSetChanged and never passes in a new list.
     */
    private val mAdapter by lazy { VideoAdapter(mViewModel.dataSource.getData()) }
    private val mTypeAdapter by lazy { VideoTypeAdapter() }
    private val mTypeAllAdapter by lazy { VideoTypeAdapter() }

    val datas = ArrayList<VideoListBean>()

    private val mEmptyView by lazy { loadView(com.obtarel.baselibrary.R.layout.empty_view) }
    /**
     * Uses context!! and view!!, so it must first be touched only after the view exists; here that
     * is the first tap on videoTypeAll.
     */
    private val mTypePopWindow by lazy { TypePopupWindow(context!!, mTypeAllAdapter, view!!.videoTypeAll) }
    /**
     * initData runs before initView, so the observers and data-source binding exist before the
     * lists and listeners are set up.
     */
    override fun main() {
        initData()
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Registers this fragment as the data source's DataListener, so the overridden callbacks
        // below get its results.
        mViewModel.dataSource.bindTo(this, this, true)
        mViewModel.city.observe(this, Observer {
            // No city (null or empty) shows the nationwide label.
            view!!.videoLocal.text = it.takeUnless { it.isNullOrEmpty() } ?: "全国"  })
        // A null isSuccess is skipped, and this is true for each observer here, so failed results
        // leave the current views unchanged.
        mViewModel.videoNotice.observe(this, Observer { it.isSuccess?.let { view!!.videoNotice.addNotice(it) } })
        mViewModel.videoBanner.observe(this, Observer {
            it.isSuccess?.let {
                // the synthetic view is typed Banner<*, *>
                @Suppress("UNCHECKED_CAST")
                (view!!.videoBanner as Banner<VideoBannerBean, VideoBannerAdapter>).setAdapter(VideoBannerAdapter(it) {
                    toDetail(content = it.text)
                })
            }
        })
        mViewModel.videoTypes.observe(this, Observer {
            it.isSuccess?.let {
                // The strip shows at most the first five categories in its five-column grid, and
                // the popup gets the full list; with 8 categories, the strip shows indexes 0 to 4
                // and the popup shows all 8.
                mTypeAdapter.setData(it.safeSlice(0 until 5).toMutableList())
                mTypeAllAdapter.setData(it)
            }
        })
        // Moves the grid to the index the view model publishes.
        mViewModel.videoIndex.observe(this, Observer { view!!.videoRecycler.scrollToPosition(it) })
        mViewModel.findNotice()
        mViewModel.findBanner()
        mViewModel.findVideoTypes()
        initAd()
    }

    private fun initView() {
        view!!.videoRecycler.run {
            layoutManager = GridLayoutManager(mContext, 2)
            adapter = mAdapter
        }
        view!!.videoTypeRecycler.run {
            layoutManager = GridLayoutManager(mContext, 5)
            adapter = mTypeAdapter
        }
        view!!.videoSmart.run {
            // A pull reloads the categories as well as the videos, and the callback ends the
            // refresh animation when the data source calls it.
            setOnRefreshListener {
                mViewModel.findVideoTypes()
                mViewModel.dataSource.refresh { it.finishRefresh() }
            }
            setOnLoadMoreListener { mViewModel.dataSource.loadMore { it.finishLoadMore() } }
            setEnableLoadMore(true)
            setEnableAutoLoadMore(true)
        }
        view!!.videoBanner.isAutoLoop(true)
        view!!.videoBanner.setBannerRound(10f)
        view!!.videoLocal.singleClick {
            // The request code sent here is the one onActivityResult checks.
            buildRouter("/city/activity").navigation(context as Activity, ActivityConstant.REQUEST_CODE_CHOOSE_CITY)
        }
        view!!.videoNotice.setOnNoticeClickListener(object : NoticeViewSystem.OnNoticeClickListener {
            override fun onNoticeClick(position: Int, bean: NoticeListBean) {
                toDetail(content = bean.text)
            }
        })
        view!!.videoTypeAll.singleClick { mTypePopWindow.show() }
    }

    /**
     * Acts only when the request code, the success result code and a non-null Intent all match and
     * the "city" extra is non-empty. Setting city updates the label through the observer in
     * initData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (ActivityConstant.REQUEST_CODE_CHOOSE_CITY == requestCode && ActivityConstant.RESULT_CODE_SUCCESS_TASK == resultCode && data != null) {
            data.getStringExtra("city")?.let {
                if (it.isNotEmpty()) {
                    mViewModel.city.value = it
                    VideoDataSource.refresh()
                }
            }
        }
    }

    override fun onEmpty(isEmpty: Boolean) {
        // mEmptyView is one view that is used again, so it is detached first; addView fails on a
        // view that already has a parent.
        mEmptyView.removeParent()
        if (isEmpty) {
            view!!.videoEmpty.addView(mEmptyView)
            // Load-more stays off while the list is empty and comes back on as soon as data
            // arrives.
            view!!.videoSmart.setEnableLoadMore(false)
        } else {
            view!!.videoEmpty.removeAllViews()
            view!!.videoSmart.setEnableLoadMore(true)
        }
    }

    override fun onError(errCode: Int, errMsg: String) {
        toast(errMsg)
    }

    override fun onNoMore(hasMore: Boolean) {
        // hasMore directly switches the footer's load-more on or off.
        view!!.videoSmart.setEnableLoadMore(hasMore)
    }

    override fun onDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Opens the detail route with the tapped banner or notice text as content; callers here pass
     * only content, so title keeps its default.
     */
    private fun toDetail(title: String? = "详情", content: String?) {
        buildRouter("/detail/activity").withString("title", title).withString("content", content).navigation()
    }

    private fun showToast(msg: String) {
        TToast.show(context, msg)
    }

    private var mTTAdNative: TTAdNative? = null
    private var mIsLoaded = false
    private var mHasShowDownloadActive = false
    private var mIsExpress = false
    /**
     * The SDK holder is initialised before get() is called, and the TTAdNative it creates is
     * stored in mTTAdNative.
     */
    private fun initAd(){
        //step1:初始化sdk
        TTAdManagerHolder.init(context)
        val ttAdManager: TTAdManager = TTAdManagerHolder.get()

        //step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(context)
    }

    // Inserts every loaded video into datas at a pseudo-random index
    private fun randomvideo(){
        for (i in 0..mViewModel.dataSource.getData().size-1){
            var random = (mViewModel.dataSource.getData().size*Math.random()-1).toInt()
            random = random % mViewModel.dataSource.getData().size - 1
            datas.add(random,mViewModel.dataSource.getData().get(i))

        }
    }

    /**
     * Used for both the category strip and the popup; tapping an item opens the type-video route
     * with its id as a string and its name as the title.
     */
    inner class VideoTypeAdapter : CommonAdapter<ChannelBean>() {
        override fun createItem(type: Any): AdapterItem<ChannelBean> {
            return LiveTypeViewHolder {buildRouter("/typeVideo/activity").withString("id",it.id.toString()).withString("title",it.name).navigation()}
        }
    }

    inner class VideoAdapter(data: MutableList<VideoListBean>) : CommonAdapter<VideoListBean>(data) {
        /**
         * Items with a non-null ad get type 2 and the others type 1; createItem ignores the type
         * and builds a VideoViewHolder in both cases.
         */
        override fun getItemType(t: VideoListBean): Any {

            return if (t.ad==null) 1
            else 2
        }

        /**
         * The room receives the shared VideoDataSource and the tapped position, not a single item.
         */
        override fun createItem(type: Any) = VideoViewHolder() { data, position ->
                VideoRoomActivity.startVideoRoom(data.ad, VideoDataSource, position)
        }

    }

    companion object {
        @JvmStatic
        fun newInstance() = VideoFragment()
    }
}

/*
 * Shows a swipeable list of live rooms in a ViewPager, with one shared LiveRoomView and one
 * PlayerLiveRoom that plays only the room on the current page. The data source's list fills the
 * pager adapter, which keeps one holder per created page, keyed by position. onListUpdate jumps to
 * the source's position and builds the player; the player's ready callback moves the view into the
 * current page and enters that room. After that, page selection and the transformer's settled-page
 * signal together decide when to leave the old room and enter the new one. Activity lifecycle
 * calls and back presses are forwarded to the player.
 */
package com.obtarel.model_home.activity

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.toast
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.livelibrary.widget.live.player.LiveRoomView
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.data.LiveDataSource
import com.obtarel.model_home.module.live.PlayerLiveRoom
import com.mcl.kotlin_mvvm.base.BaseActivity
import kotlinx.android.synthetic.main.activity_live_room2.*

class LiveRoom2Activity : BaseActivity(R.layout.activity_live_room2), DataSource.DataListener {

    // Shared by all instances; dataSource is read once, when an activity's fields initialise, so
    // it must be set before the activity is created to take effect.
    companion object {
        private val defaultDataSouce: DataSource<LiveListBean> = LiveDataSource
        var dataSource: DataSource<LiveListBean> = defaultDataSouce
    }

    private var mLiveRoom: PlayerLiveRoom? = null
    private val mDataSource: DataSource<LiveListBean> = dataSource
    // The adapter count, page data and next-room bound all read this reference, taken at
    // construction; onDataSetChanged only re-notifies the adapter.
    private val mLiveList: List<LiveListBean> = mDataSource.getData()
    private var mAdapter = LiveRoomAdapter()

    private val mLiveRoomView: LiveRoomView by lazy { findViewById(R.id.mLiveView) }

    // Stays -1 until onListUpdate sets the starting page.
    private var mCurrentPosition = -1
    // A map lookup, so it is null when no holder exists for the position, for example before the
    // adapter has instantiated that page.
    private val mCurrentPage get() = mPageList[mCurrentPosition]
    private val mPageList = mAdapter.mHolders

    /** 设备a是否准备就绪 */
    private var mIsReady = false

    // mCurrentAttach is the page whose room was last entered through onRoomChanged, mLastAttach is
    // the page last seen settled at offset 0, and mLastDetach is the page that was current before
    // the latest selection.
    private var mCurrentAttach: LiveRoomViewHolder? = null
    private var mLastAttach: LiveRoomViewHolder? = null
    private var mLastDetach: LiveRoomViewHolder? = null


    override fun initWindowParam() {
        super.initWindowParam()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    override fun main() {
        initData()
        initView()
    }

    private fun initData() {

        ARouter.getInstance().inject(this)


    }

    private fun initView() {
        mDataSource.bindTo(this, this)

        // Keeps up to two pages on each side alive, so mHolders holds at most five entries.
        mViewPager.offscreenPageLimit = 2

        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Records the page being left before the index moves, so onRoomChanged can tell
                // whether the settled page differs from it.
                mLastDetach = mCurrentPage
                mCurrentPosition = position
            }
        })
        // The transformer runs for each page on every scroll frame; a position of exactly 0f is
        // taken as the signal that a swipe has settled. It reads mCurrentPage, not the page
        // argument.
        mViewPager.setPageTransformer(false) { page, position ->
            when (position) {
                0f -> {
                    mLastAttach = mCurrentPage
                    onRoomChanged()
                }
            }
        }

        mViewPager.adapter = mAdapter

        // Opens the pager on the data source's own index.
        onListUpdate(mDataSource.position)
    }


    override fun onStart() {
        super.onStart()
        mLiveRoom?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mLiveRoom?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mLiveRoom?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mLiveRoom?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mLiveRoom?.onDestroy()
    }

    override fun onBackPressed() {
        // Until a room has been entered, back works as normal; after that the player handles it
        // and runs the given block to finish the default back action.
        if (mIsReady) mLiveRoom?.onBackPressed { super.onBackPressed() }
        else super.onBackPressed()
    }

    override fun onError(errCode: Int, errMsg: String) {
        toast(errMsg)
    }

    override fun onDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    override fun onEmpty(isEmpty: Boolean) {

    }

    override fun onNoMore(hasMore: Boolean) {

    }

    private fun onListUpdate(currentPosition: Int) {
        mCurrentPosition = currentPosition
        mViewPager.currentItem = currentPosition

        // Builds a new player on each call; the three lambdas let it report readiness and ask for
        // the previous or next room.
        mLiveRoom = PlayerLiveRoom(this, this, ConfigInfo.userId, mLiveRoomView, mLiveList, currentPosition, { onReady() }, { prevRoom() }, { nextRoom() })
    }

    // Runs once the player is ready: it shows the shared view in the current page, then enters
    // that page's room. mIsReady turns true only in the enter callback, so onRoomChanged ignores
    // swipes made before then.
    private fun onReady() {
        mCurrentPage?.run {
            moveLiveView()
        }

        mCurrentPage?.run {
            mLiveRoom?.enterRoom(position, true) {
                mIsReady = true
            }
        }
    }

    private fun onRoomChanged() {
        if (isFinishing) return // 如果Activity已经结束，则直接忽略
        if (!mIsReady) {
            return // 如果设备a还没准备就绪，则不执行翻页切换动作
        }
        if (mLastAttach == mLastDetach) {
            return // 如果切换前和切换后的直播间索引号未发生变化，则不触发直播间切换
        }
        if (mCurrentAttach == mLastAttach) {
            return // 如果切换前和切换后的直播间没有发生变化，则不触发直播间切换
        }
        mLastAttach?.run { moveLiveView() }
        mLastAttach?.run {
            // The position is captured here because enterRoom runs only after exitRoom calls back.
            val targetPosition = position
            // Set before the asynchronous exit, so further 0f transformer calls for the same page
            // return at the guard above.
            mCurrentAttach = mLastAttach
            mLiveRoom?.exitRoom { // 先退出旧的直播间
                mLiveRoom?.enterRoom(targetPosition) // 再进入新的直播间
            }
        }
    }

    private fun prevRoom() {
        val prev = mViewPager.currentItem - 1
        if (prev < 0) {
            toast("已经是第一个直播间！")
            return
        }
        mViewPager.setCurrentItem(prev, true)
    }

    private fun nextRoom() {
        val next = mViewPager.currentItem + 1
        // Example: with 3 rooms and item 2 showing, next is 3, which equals the size, so a toast
        // is shown and the pager stays put.
        if (next == mLiveList.size) {
            toast("已经是最后一个直播间！")
            return
        }
        mViewPager.setCurrentItem(next, true)
    }

    private inner class LiveRoomAdapter : PagerAdapter() {
        val mHolders = HashMap<Int, LiveRoomViewHolder>()

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun getCount(): Int {
            return mLiveList.size
        }

        /**
         * Each created page gets a fresh holder stored by position; the inflated view itself is
         * the key object, which matches the identity check in isViewFromObject.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val holder = LiveRoomViewHolder()
            mHolders[position] = holder
            val itemView = holder.getItemView(this@LiveRoom2Activity, container)
            holder.handleData(mLiveList[position], position)
            holder.onAttach()
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            if (obj is View) {
                container.removeView(obj)
            }
            // Detaches and drops the holder, so mCurrentPage is null for positions whose pages
            // have been destroyed.
            mHolders[position]?.run { onDetach() }
            mHolders.remove(position)
        }
    }

    private inner class LiveRoomViewHolder : BaseViewHolder<LiveListBean>() {
        lateinit var model: LiveListBean
        var position: Int = -1

        override fun getLayoutResId(): Int {
            return R.layout.item_live_room
        }

        override fun handleData(model: LiveListBean, position: Int) {
            this.position = position
            this.model = model
        }

        /**
         * Removes the shared view from its current parent first, because an Android view can have
         * only one parent, then adds it to this page's mContent frame.
         */
        fun moveLiveView() {
            mLiveRoomView.removeParent()
            containerView.findViewById<FrameLayout>(R.id.mContent).addView(mLiveRoomView)
        }
    }
}

/*
 * Shows live rooms as vertically swiped pages and moves one shared LiveRoomView player into
 * whichever page the pager settles on. initData fills mLiveList either from
 * LiveRoom2Activity.dataSource or from a HomeViewModel fetch. onListUpdate then builds a
 * PlayerLiveRoom whose onReady callback enters the first room. Page selection records the page
 * being left in mLastDetach, and the page transformer records the settled page in mLastAttach.
 * After the first room is ready, onRoomChanged moves the player and exits one room before entering
 * the next, while lifecycle and back events are forwarded to the PlayerLiveRoom once it exists.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Observer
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
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.module.live.PlayerLiveRoom
import com.mcl.kotlin_mvvm.base.BaseActivity
import fr.castorflex.android.verticalviewpager.VerticalViewPager
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/slidableLiveRoom/activity")
class SlidableLiveRoomActivity : BaseActivity(R.layout.activity_slidable_live_room) {

    /**
     * Set by the ARouter injector from the "id" extra only when present, so initData checks
     * isInitialized before reading it.
     */
    lateinit var mInitRoomId: String

    /**
     * Filled from the "channelId" extra the same way; an empty string goes to the view model when
     * it is absent.
     */
    lateinit var mChannelId: String

    private val mViewModel: HomeViewModel by viewModel()
    private val mLiveList: MutableList<LiveListBean> = mutableListOf()

    private var mAdapter: LiveRoomAdapter = LiveRoomAdapter()
    /**
     * Page the pager most recently settled on, set from the page transformer.
     */
    private var mLastAttach: LiveRoomViewHolder? = null
    /**
     * Page that was current when onPageSelected last fired, which is the page being left.
     */
    private var mLastDetach: LiveRoomViewHolder? = null
    /**
     * Page that holds the player now; onRoomChanged compares against it so the same room is not
     * entered twice.
     */
    private var mCurrentAttach: LiveRoomViewHolder? = null

    private val mLiveRoomView: LiveRoomView by lazy { findViewById<LiveRoomView>(R.id.mLiveView) }
    /**
     * -1 until onListUpdate sets the start page; mCurrentPage is null then because no holder is
     * keyed by -1.
     */
    private var mCurrentPosition: Int = -1
    /**
     * Null when the page at the current index has not been instantiated or was already destroyed.
     */
    private val mCurrentPage: LiveRoomViewHolder? get() = mPageList[mCurrentPosition]
    private var mLiveRoom: PlayerLiveRoom? = null
    /**
     * Shares the adapter's map, so it follows holders as pages are created and destroyed; it must
     * stay declared after mAdapter, which is initialized first.
     */
    private val mPageList = mAdapter.mHolders
    /**
     * Becomes true only in the first enterRoom callback; until then room switches and the custom
     * back handling are skipped.
     */
    private var mIsReady = false
    /**
     * Once back handling starts, pages settling during the exit no longer trigger a room switch.
     */
    private var mIsBack = false

    override fun initWindowParam() {
        super.initWindowParam()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun main() {

        initView()
        initData()
    }

    private fun initData() {
        // Must run first, because it fills mInitRoomId and mChannelId from the intent before they
        // are read below.
        ARouter.getInstance().inject(this)
        // Callers set LiveRoom2Activity.dataSource: a list item with the id (its source holds every
        // page it loaded), the others without one (then the source's position is the room).
        val source = LiveRoom2Activity.dataSource
        val initRoomId = if (::mInitRoomId.isInitialized) mInitRoomId else null
        // With id "42" and source ids 7, 42, 9 this gives 1; an id missing from the list gives -1,
        // which fails the range check and falls through to the fetch.
        val sourcePosition = initRoomId?.let { id -> source.data.indexOfFirst { it.id.toString() == id } } ?: source.position
        if (sourcePosition in source.data.indices) {
            mLiveList.addAll(source.data)
            onListUpdate(sourcePosition)
            return
        }
        mViewModel.channelId.value = if (::mChannelId.isInitialized) mChannelId else ""
        mViewModel.uiLiveList.observe(this, Observer {
            it.isSuccess()?.let { list ->
                mLiveList.clear()
                mLiveList.addAll(list)

                // With no id passed, initRoomId is null, no id string equals it, the index is -1
                // and the activity closes.
                val position = mLiveList.indexOfFirst { it.id.toString() == initRoomId }
                if (-1 == position) {
                    toast("直播间已解散")
                    finish()
                    return@let
                }
                onListUpdate(position)
            }
        })
        // Starts the fetch whose successful result reaches the observer above.
        mViewModel.getLiveList()
    }

    private fun initView() {
        // Keeps two pages alive on each side, so up to five holders sit in mPageList at once.
        findViewById<VerticalViewPager>(R.id.mVerticalViewPager).offscreenPageLimit = 2
        findViewById<VerticalViewPager>(R.id.mVerticalViewPager).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Here mCurrentPage still returns the old page, so it is saved as the detached page
            // before the index moves on.
            override fun onPageSelected(position: Int) {
                // 上一页退出
                mLastDetach = mCurrentPage
                // 进入当前页
                mCurrentPosition = position

            }
        })

        findViewById<VerticalViewPager>(R.id.mVerticalViewPager).setPageTransformer(
            false,
            object : ViewPager.PageTransformer {
                override fun transformPage(page: View, position: Float) {
                    // 滚动结束 取当前页
                    if (position == 0F) {
                        // Runs once the centred page is exactly in place, and reads mCurrentPage
                        // after onPageSelected has already updated the index.
                        mLastAttach = mCurrentPage
                        onRoomChanged()
                    }
                }

            })
        findViewById<VerticalViewPager>(R.id.mVerticalViewPager).adapter = mAdapter
    }

    override fun onStart() {
        super.onStart()
        // mLiveRoom is null until the list loads, so lifecycle calls before that do nothing.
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
        // Until the first room is entered, back finishes the activity normally.
        if (!mIsReady) {
            super.onBackPressed()
            return
        }
        mIsBack = true
        // PlayerLiveRoom decides when to finish by calling this lambda, which runs the default
        // back handling.
        mLiveRoom?.onBackPressed {
            super.onBackPressed()
        }
    }

    /*
     * 列表更新
     */
    private fun onListUpdate(position: Int) {
        // Set before notifyDataSetChanged so pages created right away and onReady see the start
        // index.
        mCurrentPosition = position
        mAdapter.notifyDataSetChanged()
        findViewById<VerticalViewPager>(R.id.mVerticalViewPager).currentItem = position

        // Replaces any previous PlayerLiveRoom, passing the shared player view, the list and the
        // start index, with onReady, prevRoom and nextRoom as callbacks.
        mLiveRoom =
            PlayerLiveRoom(
                this,
                this,
                ConfigInfo.userId,
                mLiveRoomView,
                mLiveList,
                position,
                ::onReady,
                ::prevRoom,
                ::nextRoom
            )

    }

    /*
     *　播放器初始化
     */
    private fun onReady() {
        // Puts the shared player into the start page before its room is entered.
        mCurrentPage?.moveLiveView()
        mCurrentPage?.let {
            // The opening page holds the player, so settling back on it enters no room again.
            mCurrentAttach = it
            // Only this first entry passes true; onRoomChanged calls enterRoom without the flag.
            mLiveRoom?.enterRoom(it.position, true) {
                // 开播
                mIsReady = true
            }
        }
    }

    /*
     * 切换直播间
     */
    private fun onRoomChanged() {
        // Skips the switch before the first room plays, during back handling, when the pager
        // settled back on the page it was leaving, or when the settled page already holds the
        // player.
        if (!mIsReady) return
        if (mIsBack) return
        if (mLastAttach == mLastDetach) return
        if (mCurrentAttach == mLastAttach) return

        // 移动播放器
        mLastAttach?.moveLiveView()

        // The position is captured now, so the callback enters the settled page's room even if
        // mLastAttach changes while the exit runs.
        mLastAttach?.let { holder ->
            val position = holder.position
            mCurrentAttach = mLastAttach
            // The next room is entered only when exiting the current one completes.
            mLiveRoom?.exitRoom {
                // 切换视频源
                mLiveRoom?.enterRoom(position)
            }
        }
    }

    /*
     * 播放上一个
     */
    private fun prevRoom() {
        val position = findViewById<VerticalViewPager>(R.id.mVerticalViewPager).currentItem
        // At item 0, 0 - 1 < 0, so a toast is shown and the pager stays where it is.
        if (position - 1 < 0) {
            toast("已经是第一个直播间！")
            return
        }
        findViewById<VerticalViewPager>(R.id.mVerticalViewPager).setCurrentItem(position - 1, true)
    }

    /*
     * 播放下一个
     */
    private fun nextRoom() {
        val position = findViewById<VerticalViewPager>(R.id.mVerticalViewPager).currentItem
        // With 3 rooms at item 2, the size equals 2 + 1, so there is no later page.
        if (mLiveList.size == position + 1) {
            toast("已经是最后一个直播间！")
            return

        }
        findViewById<VerticalViewPager>(R.id.mVerticalViewPager).setCurrentItem(position + 1, true)
    }

    private inner class LiveRoomAdapter : PagerAdapter() {
        /**
         * Keyed by pager index; an entry lives only between instantiateItem and destroyItem.
         */
        val mHolders: HashMap<Int, LiveRoomViewHolder> = hashMapOf()

        override fun getCount(): Int {
            return mLiveList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // matches it.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A new holder is made for each instantiation and overwrites any entry already stored
            // for that position.
            val holder = LiveRoomViewHolder()
            mHolders[position] = holder
            val itemView = holder.getItemView(
                this@SlidableLiveRoomActivity,
                container
            )

            holder.handleData(mLiveList[position], position)
            holder.onAttach()
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            if (`object` is View) {
                container.removeView(`object`)
            }

            // Detaches and drops the holder, so mCurrentPage returns null for a destroyed page.
            mHolders[position]?.onDetach()
            mHolders.remove(position)
        }
    }


    private inner class LiveRoomViewHolder : BaseViewHolder<LiveListBean>() {
        /**
         * -1 until handleData binds it.
         */
        var position = -1
        lateinit var model: LiveListBean
        override fun getLayoutResId(): Int = R.layout.item_live_room

        override fun handleData(model: LiveListBean, position: Int) {
            this.position = position
            this.model = model
        }

        /*
         * 移动播放器
         */
        fun moveLiveView() {
            // Takes the single shared player out of whatever layout holds it, because a view can
            // have only one parent.
            mLiveRoomView.removeParent()
            containerView.findViewById<FrameLayout>(R.id.mContent).addView(mLiveRoomView)
        }
    }

}

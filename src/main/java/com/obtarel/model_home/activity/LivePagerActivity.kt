/*
 * Shows a list of live rooms in a pager, one room per page, and moves a single shared LiveRoomView
 * into whichever page has settled. PlayerLiveRoom receives the activity lifecycle calls and the
 * onReady, prevRoom and nextRoom callbacks. Page holders add themselves to mPageList by position
 * on attach and remove themselves on detach, so the current page is looked up through
 * mCurrentPosition. onPageSelected records the page being left, transformPage at offset 0 records
 * the page arriving, and onRoomChanged then exits the old room before entering the new one, but
 * only after the first enterRoom in onReady has completed.
 */
package com.obtarel.model_home.activity

import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.toast
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.livelibrary.widget.live.player.LiveRoomView
import com.obtarel.model_home.R
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.module.live.PlayerLiveRoom
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class LivePagerActivity :
    DataPagerActivity<LiveListBean, CommonAdapter.AbsViewHolder<LiveListBean>>(), DataSource.DataListener {

    private val mViewModel by viewModel<HomeViewModel>()

    /**
     * Maps an adapter position to its attached holder; a position whose holder is detached has no
     * entry, so mCurrentPage can be null.
     */
    protected val mPageList = HashMap<Int, LiveViewHolder>()

    private lateinit var mLiveRoom: PlayerLiveRoom

    /**
     * -1 until initLiveRoomView copies the data source's starting position.
     */
    private var mCurrentPosition = -1

    /**
     * Set only in the completion callback of the first enterRoom; until then onRoomChanged does
     * nothing.
     */
    private var mIsReady: Boolean = false

    private var mLastAttach: LiveViewHolder? = null

    private var mLastDetach: LiveViewHolder? = null

    /**
     * Page whose room onRoomChanged entered last, used to skip repeated callbacks for the same
     * page.
     */
    private var mCurrentAttach: LiveViewHolder? = null

    private val mCurrentPage: LiveViewHolder?
        get() = mPageList[mCurrentPosition]

    private lateinit var mLiveRoomView: LiveRoomView

    override fun getCreateAdapter(): RecyclerView.Adapter<CommonAdapter.AbsViewHolder<LiveListBean>> =
        LiveAdapter(mDataSource.data)

    override fun initWindowParam() {
        super.initWindowParam()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun initView() {
        super.initView()
        initRoom()
    }

    private fun initLiveRoomView() {
        mCurrentPosition = mDataSource.position
        mLiveRoomView = LiveRoomView(this)
        // The cast requires the refresh layout's parent to be a FrameLayout; the live view is
        // added beside it.
        val layout = findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).parent as FrameLayout
        // The view fills the parent until the first page takes it.
        layout.addView(mLiveRoomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private fun initRoom() {
        // Must run before PlayerLiveRoom is built, since that reads the lateinit mLiveRoomView.
        initLiveRoomView()
        mLiveRoom = PlayerLiveRoom(
            this,
            this,
            ConfigInfo.userId,
            mLiveRoomView,
            mDataSource.data,
            mDataSource.position,
            ::onReady,
            ::prevRoom,
            ::nextRoom
        )
    }

    override fun onStart() {
        super.onStart()
        mLiveRoom.onStart()
    }

    override fun onResume() {
        super.onResume()
        mLiveRoom.onResume()
    }

    override fun onPause() {
        super.onPause()
        mLiveRoom.onPause()
    }

    override fun onStop() {
        super.onStop()
        mLiveRoom.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mLiveRoom.onDestroy()
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Read before mCurrentPosition changes, so it holds the holder of the page being left.
        mLastDetach = mCurrentPage
        mCurrentPosition = position
    }

    override fun transformPage(page: View, position: Float) {
        super.transformPage(page, position)
        when (position) {
            // Matches only an exact 0.0f offset, a fully settled page; the holder comes from
            // mCurrentPosition rather than from the page argument.
            0.0f -> {
                mLastAttach = mCurrentPage
                onRoomChanged()
            }
        }
    }

    override fun onEmpty(isEmpty: Boolean) {
        toast("数据异常！")
        finish()
    }

    private fun onReady() {
        // If the starting page's holder is not attached yet, this returns and mIsReady stays
        // false.
        val room = mCurrentPage ?: return
        room.moveLiveView()
        mLiveRoom.enterRoom(room.position, true) { mIsReady = true }
    }

    // Moves the shared live view to the newly settled page and switches rooms
    private fun onRoomChanged() {
        if (!mIsReady) return
        // Example: selecting page 3 from page 2 sets mLastDetach to holder 2; when holder 3
        // settles, mLastAttach is holder 3, the two differ, and the room switches.
        if (mLastAttach == mLastDetach) return
        if (mCurrentAttach == mLastAttach) return
        mLastAttach?.moveLiveView()
        val position = mLastAttach?.position
        if (position != null) {
            mCurrentAttach = mLastAttach
            // The new room is entered only in exitRoom's callback, so the exit is requested first.
            mLiveRoom.exitRoom {
                mLiveRoom.enterRoom(position)
            }
        }
    }

    protected open fun prevRoom() {
        val position = findViewById<ViewPager2>(R.id.mViewPager).currentItem - 1
        // On the first page, currentItem 0 gives -1 and only the toast is shown.
        if (position < 0) {
            toast("已经是第一个直播间！")
        } else {
            findViewById<ViewPager2>(R.id.mViewPager).setCurrentItem(position, true)
        }
    }

    protected open fun nextRoom() {
        val position = findViewById<ViewPager2>(R.id.mViewPager).currentItem + 1
        // On the last page the index plus one equals the list size, so there is no next room.
        if (position == mDataSource.data.size) {
            toast("已经是最后一个直播间！")
        } else {
            findViewById<ViewPager2>(R.id.mViewPager).setCurrentItem(position, true)
        }
    }

    protected inner class LiveAdapter(data: List<LiveListBean>) :
        CommonAdapter<LiveListBean>() {

        init {
            setData(data)
        }

        /**
         * Every item uses the same holder, whatever its type.
         */
        override fun createItem(type: Any): AdapterItem<LiveListBean> = LiveViewHolder()
    }


    protected inner class LiveViewHolder : BaseViewHolder<LiveListBean>() {


        lateinit var model: LiveListBean

        /**
         * Stays -1 until handleData binds it; onAttach and onDetach use it as the mPageList key.
         */
        var position = -1

        lateinit var rootFrame: FrameLayout

        override fun getLayoutResId(): Int = R.layout.view_frame_layout


        override fun setViews() {
            super.setViews()
            rootFrame = rootView as FrameLayout
        }

        override fun handleData(model: LiveListBean, position: Int) {
            this.model = model
            this.position = position
        }

        override fun onAttach() {
            super.onAttach()
            mPageList[position] = this
        }

        override fun onDetach() {
            super.onDetach()
            mPageList.remove(position)
        }

        fun moveLiveView() {
            // A view can have only one parent, so it is detached first; addView would throw
            // otherwise.
            removeParent(mLiveRoomView)
            rootFrame.addView(mLiveRoomView)
        }
    }

}

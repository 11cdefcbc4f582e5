/*
 * Plays one video through an IjkRenderPlayer, which it hands to the VideoPlayerFragment base
 * through getPlayer, getPlayerView, getController and getUrl, and lays out that video's overlay of
 * buttons and labels. Data must come in through setData before initView runs, because initView
 * ends in applyData, which reads the lateinit video. Open hook methods decide which panels are
 * shown, so subclasses can change them. Follow and like go through HomeViewModel, whose success
 * callbacks change the source or video beans in place and redraw only the affected views. Other
 * actions open dialogs on childFragmentManager or route to other screens.
 */
package com.obtarel.model_home.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.format
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.onSlideRight
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.library_common.constant.ActivityConstant
import com.obtarel.model_home.R
import com.obtarel.model_home.dialog.VideoCartDialog
import com.obtarel.model_home.dialog.VideoCommentDialog
import com.obtarel.model_home.dialog.VideoDeleteDialog
import com.obtarel.model_home.dialog.VideoRewardDialog
import com.obtarel.model_home.dialog.VideoShareDialog
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.UserBean
import com.obtarel.model_home.http.VideoBean
import com.obtarel.model_home.http.VideoListBean
import com.obtarel.model_home.utils.displayWithW
import com.obtarel.video_player.base.IPlayer
import com.obtarel.video_player.ijk.IjkRenderPlayer
import com.obtarel.video_player.ijk.widget.media.IRenderView
import com.obtarel.video_player.ijk.widget.media.TextureRenderView
import com.makeramen.roundedimageview.RoundedImageView
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 视频管理
 *
 */
open class BaseVideoRoomFragment :
    VideoPlayerFragment<IRenderView>(R.layout.fragment_video_room) {

    // video param list ;init wen Data
    protected var source: VideoListBean? = null
    /**
     * Set only by setData; reading it earlier (applyData, getUrl, any click handler) throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var video: VideoBean
    /**
     * Null when the screen was given only a VideoBean or when the list bean had no user; the
     * default hooks then hide the user and location views.
     */
    protected var user: UserBean? = null
    private var isVisibilityCreateDate = false

    // video read res param
    private var videoNumber = 0

    // open
    open fun isVisibilityUserInfo(): Boolean {
        // Shows the author block (name and avatar) whenever setData(VideoListBean) supplied a
        // non-null user.
        return user != null
    }

    open fun isVisibilityLocation(): Boolean {
        return user != null
    }

    open fun isVisibilityCart(): Boolean {
        // True only when goods is non-null and non-empty, so a missing goods list hides the cart
        // button.
        return false == video.goods.isNullOrEmpty()
    }

    private var isVisibilityDel = false
    open fun isVisibilityDel(): Boolean {
        return isVisibilityDel
    }

    open fun isVisibilityCreateDate(): Boolean {
        return isVisibilityCreateDate
    }

    protected lateinit var ad: TTNativeExpressAd

    // viewModel
    private val mViewModel by viewModel<HomeViewModel>()

    // video
    private var mVideoPlayLastCall = 0L

    // video player
    private val mPlayer by lazy { IjkRenderPlayer() }

    override fun getPlayer(): IPlayer<IRenderView> {
        return mPlayer
    }

    override fun getPlayerView(): IRenderView {
        // Looked up from the inflated layout on each call, so it is only valid once the fragment's
        // view exists.
        return requireView().findViewById<TextureRenderView>(R.id.mPlayerView)
    }

    override fun getController(): SeekBar {
        return requireView().findViewById<SeekBar>(R.id.mSeekBar)
    }

    override fun getUrl(): String {
        return video.url
    }


    // config open
    private val isOpenReward = true // 是否不服任何人都可以给主播打赏

    /**
     * Picks what the reward button does: true opens the reward dialog, false routes to the reward
     * ranking list.
     */
    open fun isOpenReward(): Boolean {
        return isOpenReward
    }

    private val canBuyGoods = true
    open fun getCanBuyGoods(): Boolean {
        return canBuyGoods
    }

    // init data || refresh data
    fun setData(bean: VideoListBean) {
        source = bean
        // Throws a NullPointerException if the list bean has no video; a null user is allowed.
        video = bean.video!!
        user = bean.user
    }

    /**
     * Replaces only the video; source and user keep their earlier values, and nothing is redrawn
     * until applyData runs again.
     */
    fun setData(video: VideoBean) {
        this.video = video
    }

    override fun initView() {
        super.initView()
        // init callback
        requireView().findViewById<ImageView>(R.id.mImgCover).onSlideRight {
            activity?.finish()
        }

        // callback
        requireView().findViewById<ImageView>(R.id.mImgCover).singleClick {
            playToggle()
        }
        requireView().findViewById<ImageView>(R.id.mNavBack).singleClick {
            activity?.finish()
        }

        requireView().findViewById<ConstraintLayout>(R.id.mVideoUserCover).singleClick {
            openUserDetail()
        }
        requireView().findViewById<ImageView>(R.id.mVideoFollow).singleClick {
            followUser()
        }

        // other operate
        requireView().findViewById<LinearLayout>(R.id.mVideoLikeCover).singleClick {
            likeVideo()
        }

        requireView().findViewById<TextView>(R.id.mVideoComment).singleClick {
            openComment()
        }
        requireView().findViewById<TextView>(R.id.mVideoShare).singleClick {
            openShare()
        }

        requireView().findViewById<TextView>(R.id.mVideoCart).singleClick {
            openCart()
        }
        requireView().findViewById<TextView>(R.id.mVideoReward).singleClick {
            if (isOpenReward()) openReward() else openRewardRankingList()
        }

        requireView().findViewById<TextView>(R.id.mVideoDel).singleClick {
            openDel()
        }

        // apply view
        applyData()

    }

    override fun onPause() {
        super.onPause()
        // The back button is hidden while the fragment is paused and shown again in onResume.
        requireView().findViewById<ImageView>(R.id.mNavBack).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<ImageView>(R.id.mNavBack).visibility = View.VISIBLE
    }


    /**
     * Sets visibility from the hook methods first, then fills in content; it reads video directly,
     * so it can be called again after setData to redraw.
     */
    open fun applyData() {
        if (isVisibilityUserInfo()) {
            requireView().findViewById<TextView>(R.id.mVideoParent).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.mVideoUserCover).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.mVideoParent).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.mVideoUserCover).visibility =
                View.GONE
        }

        requireView().findViewById<TextView>(R.id.mVideoLocation).visibility =
            if (isVisibilityLocation()) View.VISIBLE else View.GONE

        requireView().findViewById<TextView>(R.id.mVideoCart).visibility =
            if (isVisibilityCart()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.mVideoDel).visibility =
            if (isVisibilityDel()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.mVideoCreateDate).visibility =
            if (isVisibilityCreateDate()) View.VISIBLE else View.GONE

        // state
        source?.let {
            // userIndex header
            it.user?.headImg?.let { url ->
                loader(url, requireView().findViewById<RoundedImageView>(R.id.mVideoHeader))
            }
            // State 0 gets the same drawable that followUser sets when it flips state to 0; any
            // other value gets the drawable set when it flips to 1.
            requireView().findViewById<ImageView>(R.id.mVideoFollow)
                .setImageResource(if (it.state == 0) R.drawable.iocn_gz_2_3_1 else R.drawable.icon_ygz_2_3_1_2)
            // userIndex name
            requireView().findViewById<TextView>(R.id.mVideoParent).text = it.user?.name
        }

        // set Data
        requireView().findViewById<TextView>(R.id.mVideoLocation).text = video.area

        requireView().findViewById<ImageView>(R.id.mVideoLike)
            .setImageResource(if (video.videoLike == 0) R.drawable.icon_dz_2_3_1 else R.drawable.icon_selected_dz_2_3_1)
        // The first draw formats the count with displayWithW; likeVideo later writes the plain
        // number with toString.
        requireView().findViewById<TextView>(R.id.mVideoLikeNum)
            .text = video.likeNum.displayWithW()
        requireView().findViewById<TextView>(R.id.mVideoDesc).text = video.text
        // creationTime is shown as year-month-day, for example 2023-05-01 style text.
        requireView().findViewById<TextView>(R.id.mVideoCreateDate)
            .text = format(video.creationTime, "yyyy-MM-dd")
    }

    // update
    override fun onPlayPause() {
        super.onPlayPause()
        requireView().findViewById<ImageView>(R.id.mPauseCover).visibility = View.VISIBLE
    }

    override fun onPlayResume() {
        super.onPlayResume()
        requireView().findViewById<ImageView>(R.id.mPauseCover).visibility = View.GONE
    }

    override fun onEventPlayBegin() {
        super.onEventPlayBegin()
        onVideoPlay()
    }

    override fun onEventPlayLoading() {
        super.onEventPlayLoading()
        requireView().findViewById<ProgressBar>(R.id.mProgressLoading).visibility = View.VISIBLE
    }

    override fun onEventPlayLoadingEnd() {
        super.onEventPlayLoadingEnd()
        requireView().findViewById<ProgressBar>(R.id.mProgressLoading).visibility = View.GONE
    }

    // callback
    open fun onVideoPlay() {
        // report the play at most once every 3 seconds
        val curr = System.currentTimeMillis()
        // mVideoPlayLastCall starts at 0, so the first begin event always reports. For begin
        // events at 0 ms, 2000 ms and 3500 ms after that, the second is skipped (2000 < 3000) and
        // the third is reported (3500 ≥ 3000).
        if (curr - mVideoPlayLastCall >= 3000) {
            mVideoPlayLastCall = curr
            mViewModel.playVideo(video.id.toString())
        }
    }

    open fun openUserDetail() {
        this@BaseVideoRoomFragment.user?.let {
            // Does nothing when user is null; otherwise opens the web view route with the user's
            // id in the page path.
            buildRouter("/webView/activity")
                .withString("url", "pageA/userIndex?type=1&Id=${it.id}")
                .navigation()
        }
    }

    open fun followUser() {
        // The second argument is true when state is 1. On success, state 0 becomes 1 and any other
        // state becomes 0, with the icon switched to match; for example, state 1 sends true and
        // ends at 0. The `!!` throws if the bean has no user or the user has no id.
        source?.let { bean ->
            mViewModel.follow(bean.user?.id!!, 1 == bean.state, {
                // callback
                if (bean.state == 0) {
                    bean.state = 1
                    requireView().findViewById<ImageView>(R.id.mVideoFollow)
                        .setImageResource(R.drawable.icon_ygz_2_3_1_2)
                } else {
                    bean.state = 0
                    requireView().findViewById<ImageView>(R.id.mVideoFollow)
                        .setImageResource(R.drawable.iocn_gz_2_3_1)
                }

            }, { error ->
                // error
                toast("关注失败！$error")
            })
        }
    }

    open fun likeVideo() {
        // Changes the shared VideoBean in place: it sets videoLike to 1 or 0 and moves likeNum by
        // one, then redraws the icon and the count.
        val onLikeChange: (VideoBean, Boolean) -> Unit = { video, like ->
            if (like) {
                video.videoLike = 1
                video.likeNum = video.likeNum + 1
            } else {
                video.videoLike = 0
                video.likeNum = video.likeNum - 1
            }
            // ui update
            requireView().findViewById<ImageView>(R.id.mVideoLike)
                .setImageResource(if (video.videoLike == 0) R.drawable.icon_dz_2_3_1 else R.drawable.icon_selected_dz_2_3_1)
            requireView().findViewById<TextView>(R.id.mVideoLikeNum)
                .text = video.likeNum.toString()
        }

        mViewModel.videoLike(video.id.toString(), {
            // The new like state is worked out when the request succeeds, not before it is sent.
            // For example, videoLike 0 gives like = true, which sets videoLike to 1 and likeNum
            // from 9 to 10; videoLike 1 does the reverse.
            onLikeChange.invoke(video, 1 != video.videoLike)
        }, { error ->
            toast("点赞失败！错误：$error")
        })
    }

    open fun openComment() {
        // Each dialog is shown on childFragmentManager, so it belongs to this fragment rather than
        // to the activity.
        VideoCommentDialog(mViewModel, video.id).show(childFragmentManager)
    }

    open fun openShare() {
        VideoShareDialog(mViewModel, video).show(childFragmentManager)
    }

    open fun openCart() {
        // getCanBuyGoods is passed along so subclasses can control purchasing inside the cart
        // dialog.
        VideoCartDialog(mViewModel, video.id, getCanBuyGoods()).show(childFragmentManager)
    }

    open fun openReward() {
        VideoRewardDialog(mViewModel, video.id).show(childFragmentManager)
    }


    open fun openRewardRankingList() {
        // Passes the video id as a string extra to the ranking list screen.
        buildRouter("/rewardRankingList/activity")
            .withString("videoId", video.id.toString())
            .navigation()
    }

    open fun openDel() {
        // After a successful delete, the activity returns RESULE_CODE_SUCCESS_REFRESH and
        // finishes, so the screen that opened it can refresh; nothing happens if the fragment is
        // detached.
        VideoDeleteDialog(mViewModel, video.id) {
            activity?.let {
                it.setResult(ActivityConstant.RESULE_CODE_SUCCESS_REFRESH)
                it.finish()
            }
        }.show(childFragmentManager)
    }
}

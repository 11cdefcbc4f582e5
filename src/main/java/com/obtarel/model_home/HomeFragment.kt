/*
 * Hosts the home screen: a ViewPager2 of six child pages tied to a TabLayout, plus startup work
 * run from main(). main() builds the pages once and observes the view model's user info, sign-in
 * query and today results. It then checks the clipboard for share text and a pending push message,
 * and finally marks the fragment ready. Both the clipboard and the push check lead into showLive
 * or showVideo, which look the item up through HomeViewModel and route to a room activity,
 * possibly after a confirmation dialog. Callers that need setup finished register with onReady,
 * which queues actions until main() completes.
 */
package com.obtarel.model_home

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.jpush.android.api.JPushInterface
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.library_common.dialog.doActionMayWithConfirm
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.model_home.activity.LiveRoom2Activity
import com.obtarel.model_home.data.SingleDataSouce
import com.obtarel.model_home.dialog.SignDayDialog
import com.obtarel.model_home.dialog.SignSuccessDialog
import com.obtarel.model_home.fragment.LiveFragment
import com.obtarel.model_home.fragment.LookFragment
import com.obtarel.model_home.fragment.NearyFragment
import com.obtarel.model_home.fragment.OriginalFragment
import com.obtarel.model_home.fragment.VideoFragment
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.UserBean
import com.obtarel.model_home.http.VideoBean
import com.obtarel.model_home.http.VideoListBean
import com.obtarel.model_home.module.share.CopyUrlUtil
import com.obtarel.model_home.module.share.PushUtil
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.mcl.kotlin_mvvm.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_home.*
import luyao.util.ktx.ext.clearPrimaryClip
import luyao.util.ktx.ext.getClipboardText
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment:BaseFragment(R.layout.fragment_home) {


    companion object {

        @JvmStatic
        fun newInstance() =
                HomeFragment()

    }
    private var isReady = false
    /**
     * Calls doReadyActions whatever value is passed, so every queued action runs at each call.
     */
    private fun setReady(value:Boolean){
        isReady = value
        doReadyActions()
    }
    /**
     * Holds actions registered through onReady before main() finished; doReadyActions runs them in
     * insertion order.
     */
    private val onReadyActions = arrayListOf<()->Unit>()
    private lateinit var signDayDialog: SignDayDialog
    val gson = Gson()
    private val mViewModel by viewModel<HomeViewModel>()

    /**
     * Kept on the fragment instance, so a later call to main() on the same instance reuses the
     * existing pages; positions must line up with title and with the indices 2 and 5 used by
     * showLive and showVideo.
     */
    val fragmentList = ArrayList<Fragment>()
    /**
     * Tab labels indexed by page position and read by the TabLayoutMediator callback; six entries,
     * one per page in fragmentList order.
     */
    val title = arrayOf("视频","电影","直播","关注","附近","原创")
    override fun main() {
        initClick()
        // The guard keeps the pages from being appended a second time when main() runs again on
        // this instance.
        if (fragmentList.size==0){
            initFragment()
        }
        initIM()
        // The adapter hands out the stored instances rather than new ones, so each position keeps
        // the same fragment object that onActivityResult forwards to.
        homePager.adapter = object :FragmentStateAdapter(this){
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]
            }

        }
        homePager.isUserInputEnabled = true
        /**
         * 取消越界阴影*/
        homePager.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // attach() runs after the adapter is set, so the mediator builds one tab per adapter item.
        TabLayoutMediator(homeTab,homePager) { tab, position ->
            tab.text = title[position]
        }.attach()
        /**
         * 取消水波纹*/
        homeTab.tabRippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
           homePager.currentItem = 0
        // The callback calls todaySignIn and shows the success dialog at once, passing on the
        // value it receives, without waiting for uiToday.
        signDayDialog = SignDayDialog(mViewModel) {
            /**
             * 签到*/
            mViewModel.todaySignIn()
            val signSuccessDialog = SignSuccessDialog(it)
            signSuccessDialog.show(this@HomeFragment.childFragmentManager)
        }
        LogUtil.d("tokenName=${ConfigInfo.tokenKey}")
        // Only an explicit false opens the sign-in dialog; a null isSuccess leaves it closed.
        mViewModel.uiQueryToday.observe(this, Observer {
            val sign = it.isSuccess
            if (sign != null && !sign){
                /**
                 * 弹出签到对话框*/
                signDayDialog.show(this@HomeFragment.childFragmentManager)
            }
        })
        mViewModel.uiToday.observe(this, Observer {
            it.isSuccess
        })
        // The clipboard and push checks and queryTodaySignIn start only after the observers and
        // signDayDialog exist, since the sign-in result can open that dialog.
        checkClipboard()
        checkPush()
        mViewModel.queryTodaySignIn()
        // Marks setup complete and runs the queued onReady actions.
        setReady(true)
    }
    @SuppressLint("SetTextI18n")
    fun initClick(){

        homeMessage.singleClick {

            froward("/message/activity")
        }

        homeSearch.singleClick {
            froward("/search/activity")
        }

    }

    /**
     * 初始化即时通讯*/
    private fun initIM() {
        // On success this sets the push alias with sequence 1 and stores the id and the user as
        // JSON in ConfigInfo. It logs into the live room SDK only when it is not already logged
        // in, so repeated emissions don't log in twice; a null grade becomes 0.
        mViewModel.uiUserInfo.observe(this, Observer { uiState ->
            uiState.isSuccess?.let { result ->
                JPushInterface.setAlias(context, 1, result.id)
                ConfigInfo.setLoginInfo(result.id, Gson().toJson(result))
                LiveRoomSdk.sharedInstance()?.let {
                    if (!it.isLogin()) {
                        it.login(result.id, result.userSig)
                        it.updateUser(LiveUserBean(result.id, result.name, result.headImg, result.grade?:0))
                    }
                }
            }
        })
        mViewModel.getUserInfo()
    }

    /**
     * 添加fragment*/
    fun initFragment(){
        // Insertion order fixes the page positions 0 to 5.
        fragmentList.add(VideoFragment.newInstance())
        fragmentList.add(LiveMovieActivity.newInstance())
        fragmentList.add(LiveFragment.newInstance())
        fragmentList.add(LookFragment.newInstance())
        fragmentList.add(NearyFragment.newInstance())
        fragmentList.add(OriginalFragment.newInstance())
    }

    /**
     * Runs the action at once after main() has finished; otherwise defers it until setReady.
     */
    fun onReady(action:()->Unit){
        if (isReady){
            action()
        }else{
            onReadyActions.add(action)
        }
    }

    private fun doReadyActions(){
        onReadyActions.forEach {
            it()
        }
    }


    /***
     * 检查剪贴板中是否含有分享文案
     */
    private fun checkClipboard() {
        // Takes the first clipboard entry that CopyUrlUtil recognises as share text; any other
        // entries are ignored.
        val shareText = getClipboardText(mContext).firstOrNull { CopyUrlUtil.isShareText(it) }
        if (shareText != null){
            val liveShareText = CopyUrlUtil.parseLiveShareText(shareText)
            val videoShareText = CopyUrlUtil.parseVideoShareText(shareText)
            // Live text takes precedence: the video branch runs only when the live parse returned
            // null. Each branch clears the clip before navigating, so the same text is not handled
            // on the next start.
            liveShareText?.run {
                clearPrimaryClip(mContext)
                showLive(this)
            } ?: videoShareText?.run {
                clearPrimaryClip(mContext)
                showVideo(this)
            }
        }
    }




    /**
     * 检查推送信息
     */
    private fun checkPush() {
        PushUtil.message?.run {
            // Handled once: a later start of this page does not open it again.
            PushUtil.message = null
            // Push-opened items skip the confirmation dialog; a message that is neither live nor
            // video opens nothing.
            when {
                isLive() -> showLive(id,false)
                isVideo() -> showVideo(id,false)
            }
        }
    }

    /**
     * 跳向直播间
     */
    fun showLive( roomId: String,withConfirm:Boolean = true){
            // The lookup answers through a callback, and a null result does nothing. Missing
            // streamer fields on the room are filled from the returned user, while values that are
            // already set are kept.
            mViewModel.findLiveRoomById(roomId) { liveFindBean ->
                liveFindBean?.run {
                    liveRoom.userId = liveRoom.userId ?: user?.id?.toInt()
                    liveRoom.userName = liveRoom.userName ?: user?.name
                    liveRoom.headImg = liveRoom.headImg ?: user?.headImg
                    val text = "是否要观看直播【${liveRoom.name}】？"
                    doActionMayWithConfirm(withConfirm,text) {
                        // Switches to page 2 (LiveFragment) before launching. The room activity
                        // reads its data from the static LiveRoom2Activity.dataSource, so that
                        // field must be set before navigation.
                        homePager.currentItem = 2
                        val singleDataSouce = SingleDataSouce(liveRoom)
                        singleDataSouce.refresh()

                        LiveRoom2Activity.dataSource = singleDataSouce
                        buildRouter("/slidableLiveRoom/activity")
                            .withString("id", liveRoom.id.toString())
                            .withString("channelId", "")
                            .navigation()
                    }
                }
            }

    }

    /**
     * 收到分享视频时的处理
     */
    fun showVideo(videoId: String,withConfirm: Boolean = true) {
            // These local helpers capture withConfirm, so each prompt follows the caller's choice.
            fun showNormalVideo(video: VideoBean, user: UserBean, isFollowed: Int) {
                val videoListBean = VideoListBean(video, user, null, isFollowed)
                val text = "是否要观看视频【${video.text}】？"
                doActionMayWithConfirm(withConfirm,text){
                    // The whole VideoListBean travels as JSON under the video-json key; isFollowed
                    // is filled from the user's isFans.
                    buildRouter("/singleVideoRoom/activity").withString("video-json", gson.toJson(videoListBean)).navigation()
                }
            }
            fun showOriginalVideoNoPermission(videoText: String){
                val text = "是否要观看原创视频【${videoText}】？"
                doActionMayWithConfirm(withConfirm,text){
                    // Page 5 is OriginalFragment; after confirmation only a toast appears and no
                    // room opens.
                    homePager.currentItem = 5
                    toast("无法观看原创视频！请先充值原创次数！")
                }
            }
            fun showOriginalVideo(video: VideoBean) {
                val text = "是否要观看原创视频【${video.text}】？"
                doActionMayWithConfirm(withConfirm,text){
                    homePager.currentItem = 5
                    buildRouter("/singleOriginalVideoRoom/activity").withString("video-json", gson.toJson(video)).navigation()
                }
            }

            mViewModel.findVideoById(videoId) { videoFindBean ->
                videoFindBean?.run {
                    // A userId of 0 takes the original-video path, which needs a successful count
                    // call with surplusVideo above 0. A failed call, a null bean or a count of
                    // zero falls back to the no-permission prompt.
                    if (video.userId == 0){
                        //原创
                        mViewModel.getOriginalVideoCount { b, bean ->
                            if (b && bean != null && bean.surplusVideo > 0) {
                                showOriginalVideo(this.video)
                            } else {
                                showOriginalVideoNoPermission(this.video.text)
                            }
                        }
                    }else{
                        // A non-original video whose user is null opens nothing.
                        if (user != null) {
                            //普通
                            showNormalVideo(video,user,user.isFans)
                        }
                    }
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to whichever page is current when it arrives, not necessarily the
        // page that started the request.
        fragmentList[homePager.currentItem].onActivityResult(requestCode,resultCode,data)
    }

}

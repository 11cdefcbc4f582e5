/*
 * Runs the anchor's side of a live room. A startup chain on a one-thread executor logs in, loads
 * the room user, then sets up observers, the room SDK, the IM group and the cover view. Results
 * from HomeViewModel arrive as LiveData observed against the activity, and most successes are
 * turned into IM broadcasts, often followed by a user refresh. LiveRoomView reports user actions
 * and LiveRoomSdk reports link-mic and PK events, most of which go on to LinkMicManager. Once the
 * live begins, online counts are polled and reported on the same executor; ending runs through
 * endLiveRoom, uiLiveInfo, the finish message and exitRoom.
 */
package com.obtarel.model_home.module.live

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.emptyAction
import com.obtarel.baselibrary.ext.finish
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.library_common.dialog.confirm
import com.obtarel.model_home.module.im.KeywordUtil
import com.obtarel.livelibrary.bean.IMLiveGift
import com.obtarel.livelibrary.bean.IMLiveGuard
import com.obtarel.livelibrary.bean.IMLiveMute
import com.obtarel.livelibrary.bean.IMLiveText
import com.obtarel.livelibrary.bean.IMPKEvent
import com.obtarel.livelibrary.bean.IMSetAdmin
import com.obtarel.livelibrary.bean.LiveInfoBean
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.livelibrary.bean.LiveRedPacketBean
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.bean.PKEvent
import com.obtarel.livelibrary.bean.RedPacketBean
import com.obtarel.livelibrary.bean.RoomInfoBean
import com.obtarel.livelibrary.im.AppIM
import com.obtarel.livelibrary.liveroom.LiveIM
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.livelibrary.widget.live.liver.LiveRoomView
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.TipOffActivity
import com.obtarel.model_home.dialog.LiveCartDialog
import com.obtarel.model_home.dialog.LiveGuardBuyDialog
import com.obtarel.model_home.dialog.LiveGuardDetailDialog
import com.obtarel.model_home.dialog.LiveGuardDialog
import com.obtarel.model_home.dialog.LiveOnlineLiversDialog
import com.obtarel.model_home.dialog.LiveOpenRPAfterDialog
import com.obtarel.model_home.dialog.LiveOpenRPBeforeDialog
import com.obtarel.model_home.dialog.LiveRPDetailDialog
import com.obtarel.model_home.dialog.LiveSendRPDialog
import com.obtarel.model_home.dialog.LiveShareDialog
import com.obtarel.model_home.dialog.LiveUserDetailDialog
import com.obtarel.model_home.dialog.LiveUserOperateDialog
import com.obtarel.model_home.dialog.MessageDialog
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.RedPacketBody
import com.obtarel.model_home.viewmodel.LiveRoomViewModel
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.liteav.demo.beauty.model.BeautyInfo
import com.tencent.liteav.demo.beauty.model.ItemInfo
import com.tencent.liteav.demo.beauty.model.TabInfo
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo
import com.tencent.qcloud.ugckit.module.record.MusicInfo
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The activity must forward its lifecycle, back and result calls here. When isSwitch is false,
 * initRoom switches the camera once, right after the local preview starts.
 */
class LiverLiveRoom(
    val mContext: BaseActivity,
    mLifecycleOwner: LifecycleOwner,
    val mUserId: String,
    var mLiveView: LiveRoomView,
    val mLiveInfo: LiveListBean,
    val isSwitch: Boolean = true
)
    : LiveRoomView.LiveActionListener, LiveRoomSdk.LiveRoomListener {
    companion object {
        const val TAG = "LiveRoom"

        /**
         * Seconds between online updates, counted from the end of one run to the start of the
         * next; the first run comes 5 seconds after initSchedule.
         */
        const val SCHEDULE_DELAY_UPDATE_ONLINE = 61L
        /**
         * Seconds between online reports, also used as the first delay, so the first report comes
         * 30 seconds after initSchedule.
         */
        const val SCHEDULE_DELAY_REPORT_ONLINE = 30L
    }

    /**
     * Assigned in the startup chain just before init(); any read before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mRoomInfo: RoomInfoBean

    /**
     * Holds the last BGM picked; chooseBGM sends its position back to the picker.
     */
    private var mCurrentBGM: MusicInfo? = null

    /**
     * Koin view model scoped to the owner passed in; its LiveData are observed in initData.
     */
    internal val mViewModel: HomeViewModel by mLifecycleOwner.viewModel()
    private val mLiveRoomViewModel: LiveRoomViewModel by mLifecycleOwner.viewModel()
    /**
     * The !! throws NullPointerException at construction if sharedInstance returns null.
     */
    internal val mRoomSdk = LiveRoomSdk.sharedInstance()!!
    private val mIMListener: LiveEventListener by lazy {
        LiveEventListener()
    }
    /**
     * Lazy and reads mRoomInfo, so it must first be touched after the startup chain sets
     * mRoomInfo. The lambda reads mRoomInfo.user each time it is called, so a user swapped in
     * later by the uiLiveUserInfo observer is the one LiveIM sees.
     */
    internal val mRoomIM: LiveIM by lazy{
        LiveIM(mRoomInfo.roomId) { mRoomInfo.user }
    }
    /**
     * A single thread runs the startup chain and both online schedules, so these jobs never
     * overlap. It ends at onDestroy; work sent after that is dropped.
     */
    private val mDataExecutor: ScheduledExecutorService  by lazy {
        ScheduledThreadPoolExecutor(1, ThreadPoolExecutor.DiscardPolicy())
    }

    /**
     * Passed once to muteLocalAudio in initRoom.
     */
    private var mPusherMute = false

    internal val mOnlineMonitor: OnlineMonitor by lazy {
        OnlineMonitor()
    }

    /**
     * Together with mIsError and mIsFinish, decides in onBackPressed whether back leaves at once
     * or asks for confirmation first.
     */
    private var mIsReady = false // ui & data ready
    private var mIsError = false
    private var mIsFinish = false

    /**
     * Built on first use and takes mRoomIM, so it also needs mRoomInfo to be set.
     */
    private val mLinkMicManager: LinkMicManager by lazy {
        LinkMicManager(mContext, mRoomSdk, mLiveView,mRoomIM)
    }

    /**
     * Posted through mDataExecutor, then run on the UI thread: login, the room user (who is also
     * the liver), then init(). Anything that reads mRoomInfo or mRoomIM earlier throws, because
     * mRoomInfo is lateinit.
     */
    init {
        // log in, load the room user, then set up the room on the UI thread
        mDataExecutor.execute {
            // The job is handed from the executor thread to the main thread, so login, view
            // updates and init() all run on the UI thread.
            mContext.runOnUiThread {
                requestLogin {
                    requestUser { user ->
                        mRoomInfo = RoomInfoBean(mLiveInfo, user, user)
                        mRoomSdk.updateUser(user)
                        init()
                    }
                }
            }
        }
    }

    /**
     * When already logged in, loginSuccess runs at once on the caller's thread. Otherwise it runs
     * from the SDK login callback. Any failure shows "登录失败……" and finishes the activity.
     */
    internal fun requestLogin(loginSuccess: () -> Unit) {
        val onLoginFailed = {
            onLoadText("登录失败……")
            mContext.finish()
        }
        if (!mRoomSdk.isLogin()) { // 没登录
            onLoadText("正在登录……")
            // The fetched user info supplies the user sig that the SDK login needs.
            mViewModel.getUserInfo(onSuccess = { userInfo ->
                // No user means no user sig, so the SDK login is never attempted.
                if (userInfo == null) onLoginFailed()
                else mRoomSdk.login(mUserId, userInfo.userSig, loginSuccess, { _, _ -> onLoginFailed() })
            }, onError = {
                onLoginFailed()
            })
        } else {
            loginSuccess()
        }
    }

    /**
     * The room user is looked up by the live id. On error the message is toasted and the activity
     * finished, so init() never runs.
     */
    internal fun requestUser(onSuccess: (LiveUserBean) -> Unit) {
        onLoadText("正在获取直播间信息……")
        mViewModel.findLiveRoomUser(mLiveInfo.id.toString(), { user ->
            onLoadText("正在更新用户信息……")
            onSuccess(user)
        }, { errMsg ->
            toast(errMsg)
            mContext.finish()
        })
    }

    private fun requestRoomList(onRoomsLoaded: (ArrayList<RoomInfo>) -> Unit) {
        onLoadText("正在获取房间列表……")
        // Asks for up to 1000 rooms from offset 0; a room past that range is not in the list that
        // requestRoomInfo searches.
        mRoomSdk.getRoomList(0, 1000, object : IMLVBLiveRoomListener.GetRoomListCallback {
            override fun onSuccess(roomInfoList: ArrayList<RoomInfo>?) {
                // A null list is passed on as an empty one.
                onRoomsLoaded(roomInfoList ?: arrayListOf())
            }

            override fun onError(errCode: Int, errInfo: String?) {
                // The nonzero errCode puts onLoadText into its error branch, which sets mIsError
                // and ends the live room.
                onLoadText("获取房间列表失败！", errCode, errInfo)
            }
        })
    }

    /**
     * Finds the SDK room whose roomID equals mRoomInfo.roomId. If none matches, onSuccess is not
     * called.
     */
    @SuppressLint("RestrictedApi")
    internal fun requestRoomInfo(onSuccess: (RoomInfo) -> Unit) {
        requestRoomList { roomList ->
            roomList.firstOrNull { roomInfo ->
                roomInfo.roomID == mRoomInfo.roomId
            }?.let(onSuccess)
        }
    }
    /**
     * Observers are attached before initView starts any request, so the replies land in them.
     * mIsReady is set last; a back press before that point leaves at once.
     */
    internal fun init() {
        initData()
        initView()
        mIsReady = true
    }

    private fun initData() {
        // On success the pair's first and second values are broadcast as the gift, then the user
        // is reloaded. Errors are shown as a toast.
        mViewModel.uiSendGift.observe(mContext, Observer { state ->
            state.isSuccess()?.let {
                mRoomIM.sendGift(it.first,it.second)
                refreshUser()
            }
            state.isError()?.let { toast("赠送失败，错误：$it") }
        })
        // The purchase is broadcast (opened or renewed) before the local user's guard id is updated.
        mViewModel.uiBuyGuard.observe(mContext, Observer { state ->
            state.isSuccess()?.let { guard ->
                mRoomIM.buyGuard(guard)
                mRoomInfo.user.guard = guard.id
                mRoomSdk.updateUser(mRoomInfo.user)
                refreshUser()
            }
        })
        // Only the room broadcast happens here; the send dialog is dismissed by its own callback
        // in buyRedPecket.
        mViewModel.uiSendRedPacket.observe(mContext, Observer { state ->
            state.isSuccess()?.let { mRoomIM.sendRedPacket(it) }
        })
        // Replacing mRoomInfo.user is enough for IM messages too, because mRoomIM's user lambda
        // reads this field.
        mViewModel.uiLiveUserInfo.observe(mContext, Observer { state ->
            state.isSuccess()?.let { user ->
                mRoomInfo.user = user
                mRoomSdk.updateUser(user)
            }
        })
        // Each packet in the list goes to the view in turn.
        mViewModel.uiRedPacketList.observe(mContext, Observer { state ->
            state.isSuccess()?.forEach(mLiveView::onRedPackageMessage)
        })

        // A successful rob is followed by a detail lookup, whose result arrives in
        // uiRedPacketBody.
        mViewModel.uiRobRedPacket.observe(mContext, Observer { state ->
            state.isError()?.let(::toast)
            state.isSuccess()?.let(mViewModel::findRedPacketInfo)
        })

        // A packet already open shows only its detail. On the first open it is marked open and the
        // floating packet refreshed, then the amount picks the dialog: money 0.5 shows the
        // after-open dialog, while money 0 goes straight to the detail.
        mViewModel.uiRedPacketBody.observe(mContext, Observer { state ->
            state.isSuccess()?.let { (redPacketBean, body) ->
                if (redPacketBean.isOpen) {
                    openRedPacketDetail(redPacketBean, body)
                } else {
                    redPacketBean.isOpen = true
                    mLiveView.refreshFloatRedPacket()
                    if (0f < body.money) openRedPacketAfter(redPacketBean, body)
                    else openRedPacketDetail(redPacketBean, body)

                }
            }
        })
        // The finish message goes to the room first; its local echo (onFinishLive) shows the
        // finish cover. Polling stops and the room is left only after it is sent.
        mViewModel.uiLiveInfo.observe(mContext, Observer { state ->
            state.isSuccess()?.let { liveInfo ->
                mRoomIM.sendFinish(mRoomInfo.user.id, liveInfo) {
                    mOnlineMonitor.cancelSchedule()
                    exitRoom()
                }
            }
            // This is the path when ending the live fails on the server.
            state.isError()?.let {
                // Only the error path finishes the activity.
                mOnlineMonitor.cancelSchedule()
                exitRoom()
                mContext.finish()
            }
        })
    }

    /**
     * Reloads the room user from the server (grade and guard change after gifts and guards) and
     * posts it to uiLiveUserInfo, whose observer updates mRoomInfo and the IM profile.
     */
    private fun refreshUser() {
        // Failures are ignored, so mRoomInfo.user keeps its old value.
        mViewModel.findLiveRoomUser(mRoomInfo.roomId, { user ->
            mViewModel.uiLiveUserInfo.value = BaseViewModel.UiState(data = user)
        }, {})
    }

    private fun initView() {
        // The SDK listener is set before createRoom in initRoom, so SDK callbacks from room
        // creation on reach this object.
        mRoomSdk.setRoomListener(this)
        mRoomIM.addEventListener(mIMListener)
        initRoom()
        initCoverView()
    }

    private fun initRoom() {
        // Registers mRoomIM with AppIM under the room id; exitRoom unregisters it.
        AppIM.instance.registerGroup(mRoomInfo.roomId, mRoomIM)
        onLoadText("正在创建直播间……")
        // The preview renders into the view's main video view; onDestroy stops it.
        mRoomSdk.startLocalPreview(true, mLiveView.mainVideoView)

        if(!isSwitch){
            mRoomSdk.switchCamera()
        }
        // Sets the image the SDK uses while the camera is muted.
        mRoomSdk.setCameraMuteImage(BitmapFactory.decodeResource(mContext.resources, R.drawable.mlvb_pause_publish))
        mRoomSdk.muteLocalAudio(mPusherMute)

        // Once the room is created, the server is told the live began with the room's mixed play
        // URL, and only then do the online schedules start. Any failure marks the error state and
        // ends the live room.
        mRoomSdk.createRoom(mRoomInfo.roomId, "", object : IMLVBLiveRoomListener.CreateRoomCallback {
            override fun onSuccess(roomId: String?) {
                onLoadText("开始直播……")
                // The SDK room record is fetched to obtain its mixedPlayURL for beginLive.
                requestRoomInfo { room ->
                    mViewModel.beginLive(mRoomInfo.roomId, room.mixedPlayURL, {
                        // Called with errCode 0, so the loading text is updated without entering
                        // the error state.
                        onLoadText()
                        mOnlineMonitor.initSchedule()
                    }, { msg ->
                        onLoadText(msg, -2, msg)
                    })
                }
            }

            // The nonzero errCode marks the error state and ends the live room through onLoadText.
            override fun onError(errCode: Int, errInfo: String?) {
                onLoadText("创建直播间错误$errInfo", errCode, errInfo)
            }
        })
    }

    private fun initCoverView() {
        // Registers this object as the view's action listener, so the open*, link-mic and comment
        // overrides below are reached from the view.
        mLiveView.setListener(this)
        mLiveView.updateRoomInfo(mRoomInfo)
    }

    fun initBeauty(){
        mLiveView.setBeautyManager(mRoomSdk.beautyManager)
    }

    /**
     * The beauty info is applied before the manager is attached, and the effect selection after
     * that.
     */
    fun initBeauty(beautyInfo: BeautyInfo, tabInfo: TabInfo, tabPosition: Int, itemInfo: ItemInfo, itemPosition: Int){
        mLiveView.setBeautyInfo(beautyInfo)
        mLiveView.setBeautyManager(mRoomSdk.beautyManager)
        mLiveView.setBeautySpecialEffects(tabInfo,tabPosition,itemInfo,itemPosition)
    }

    fun onCreate() {

    }

    fun onStart() {

    }

    fun onResume() {

    }

    fun onPause() {

    }

    fun onStop() {

    }

    /**
     * The local preview is stopped and the data thread ended with its schedules. Leaving the room
     * goes through exitRoom.
     */
    fun onDestroy() {
        mRoomSdk.stopLocalPreview()
        mDataExecutor.shutdownNow()
    }

    fun onBackPressed(actionBack: () -> Unit) {
        // Back leaves at once after an error, before init() finishes, or after the live has ended;
        // otherwise the end-live confirmation is shown.
        if (mIsError || (!mIsReady) || mIsFinish) {
            actionBack()
        } else {
            finishConfirm()
        }
    }

    /**
     * Request code 1 matches the one chooseBGM passes to navigation.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (1 == requestCode) {
            // A cancelled pick without data leaves the current BGM unchanged.
            data ?: return
            mCurrentBGM = MusicInfo().apply {
                path = data.getStringExtra("bgm_path")
                name = data.getStringExtra("bgm_name")
                // Falls back to -1 when the picker returns no position.
                position = data.getIntExtra("bgm_position", -1)
            }
            mCurrentBGM?.let{
                mRoomSdk.playBGM(it.path)
            }
        }
    }

    /**
     * Runs after a successful SDK exit from exitRoom, and clears link-mic state before the view.
     */
    fun clear() {
        mLinkMicManager.clear()
        mLiveView.clear()
    }

    fun onActionBack(actionBack: () -> Unit) {
        // The view gets the back press first; when it reports true, nothing else happens.
        if (!mLiveView.onBackPressed()) {
            onBackPressed(actionBack)
        }
    }

    /**
     * Leaves the SDK room directly with a null callback, so the unregistering and clear() that
     * exitRoom performs do not happen here.
     */
    override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
        toast("错误！errCode: $errCode, errMsg: $errMsg")
        LogUtil.d(TAG, "错误！errCode: $errCode, errMsg: $errMsg")
        mRoomSdk.exitRoom(null)
    }

    override fun onWarning(warningCode: Int, warningMsg: String?, extraInfo: Bundle?) {
        LogUtil.d(TAG, "警告！code: $warningCode, msg: $warningMsg")
        toast("警告！code: $warningCode, msg: $warningMsg")
    }

    override fun onDebugLog(log: String?) {
        LogUtil.d(TAG, log)
    }

    /**
     * With a nonzero errCode the call sets mIsError, toasts errInfo only when no text was given,
     * logs, and asks the server to end the live. For example, ("获取房间列表失败！", 5, "x") shows that
     * text, skips the toast and calls endLiveRoom.
     */
    fun onLoadText(text: String = "", errCode: Int = 0, errInfo: String? = null) {
        mLiveView.onLoadText(text)
        if (0 != errCode) {
            mIsError = true
            if ("" == text) {
                errInfo?.let { toast(it) }
            }
            LogUtil.d(TAG, "错误！errCode: $errCode, errInfo: $errInfo")
            // The reply comes through uiLiveInfo. On success the finish message is sent; on error
            // the activity is finished.
            mViewModel.endLiveRoom()
        }
    }

    /**
     * Audience link-mic enter, exit and request callbacks are handed to LinkMicManager unchanged.
     */
    @SuppressLint("RestrictedApi")
    override fun onAnchorEnter(anchorInfo: AnchorInfo?) {
        mLinkMicManager.onAudienceEnterLinkMic(anchorInfo)
    }

    @SuppressLint("RestrictedApi")
    override fun onAnchorExit(anchorInfo: AnchorInfo?) {
        mLinkMicManager.onAudienceExitLinkMic(anchorInfo, "对方退出了连麦")
    }

    @SuppressLint("RestrictedApi")
    override fun onRequestJoinAnchor(anchorInfo: AnchorInfo, user: LiveUserBean?) {
        mLinkMicManager.onAudienceRequestLinkMic(anchorInfo, user)
    }

    override fun onKickoutJoinAnchor() {

    }

    /**
     * Another liver's link-mic request and quit go to the liver link-mic handlers, while the PK
     * callbacks below go to the PK handlers.
     */
    @SuppressLint("RestrictedApi")
    override fun onRequestRoomPK(anchorInfo: AnchorInfo, user: LiveUserBean?) {
        mLinkMicManager.onLiverRequestLinkMic(anchorInfo, user)
    }

    @SuppressLint("RestrictedApi")
    override fun onQuitRoomPK(anchorInfo: AnchorInfo) {
        mLinkMicManager.onLiverExitLinkMic(anchorInfo)
    }

    @SuppressLint("RestrictedApi")
    override fun onRequestLiverPK(anchorInfo: AnchorInfo, user: LiveUserBean) {
        mLinkMicManager.onLiverRequestPK(anchorInfo, user)
    }

    @SuppressLint("RestrictedApi")
    override fun onQuitLiverPK(anchorInfo: AnchorInfo) {
        mLinkMicManager.onLiverExitPK(anchorInfo)
    }

    @SuppressLint("RestrictedApi")
    private fun requestRoomPK(userId: String) {
        // The chosen user id gets a "u" prefix before it is passed to LinkMicManager.
        mLinkMicManager.requestLiverLinkMic("u$userId")
    }

    override fun onPKEvent(sendId: String, pkEvent: IMPKEvent) {

    }

    override fun onRoomDestroy(roomID: String?) {

    }

    /**
     * The IM group is unregistered before the SDK exit starts, so room messages stop even if the
     * exit fails. Only a successful exit runs clear() and onSuccess; a failure only shows a toast.
     */
    fun exitRoom(onSuccess: () -> Unit = emptyAction) {
        AppIM.instance.unregisterGroup(mRoomInfo.roomId)
        mRoomSdk.exitRoom(object : IMLVBLiveRoomListener.ExitRoomCallback {
            override fun onError(errCode: Int, errInfo: String?) {
                toast("退出直播间失败!$errInfo")
            }

            override fun onSuccess() {
                clear()
                onSuccess()
            }
        })
    }

    // Live监听类
    private inner class LiveEventListener : LiveIM.LiveEventListener {
        override fun onTextMessage(sender: LiveUserBean, text: IMLiveText) {
            mLiveView.onTextMessage(sender, text)
        }

        override fun onGiftMessage(sender: LiveUserBean, gift: IMLiveGift) {
            mLiveView.onGiftMessage(sender, gift)
            // Tickets are count times unit money; for example, 3 gifts at 10 each add 30.
            mLinkMicManager.onRecvTicket(gift.count * gift.gift.money)
        }

        override fun onGuardMessage(sender: LiveUserBean, guard: IMLiveGuard) {
            mLiveView.onGuardMessage(sender, guard)
            mLinkMicManager.onRecvTicket(guard.guard.money)
        }

        override fun onRedPackageMessage(redPacketBean: RedPacketBean) {
            mLiveView.onRedPackageMessage(redPacketBean)
        }

        override fun onKickMessage(opUser: LiveUserBean, kick: LiveUserBean) {

        }

        override fun onMuteMessage(opUser: LiveUserBean, mute: IMLiveMute) {

        }

        override fun onSetAdminMessage(opUser: LiveUserBean, setAdmin: IMSetAdmin) {
            // Only a change to the local user updates the stored admin flag, the SDK profile and
            // the view; admin changes for other users are not shown.
            if (mRoomInfo.user.id == setAdmin.user.id) {
                mRoomInfo.user.admin = if (setAdmin.isAdmin) 1 else 0
                mRoomSdk.updateUser(mRoomInfo.user)
                mLiveView.onSetAdminMessage(opUser, setAdmin)
            }
        }

        override fun onPKEvent(pkEvent: IMPKEvent) {

        }

        override fun onUserEnter(userList: List<LiveUserBean>) {
            mLiveView.onUserEnter(userList)
            // The view's current pkEvent goes along with the entering users.
            mLinkMicManager.onUserEnter(userList, mLiveView.pkEvent)
        }

        override fun onUserLeave(user: LiveUserBean) {
            mLiveView.onUserLeave(user)
        }

        override fun onFinishLive(senderId: String, liveInfo: LiveInfoBean) {
            // A finish sent by another user means the live was cut remotely, so polling stops and
            // the room is left here. The anchor's own finish has already done this in the
            // uiLiveInfo callback.
            if(mUserId != senderId) {
                toast("超管切断了你的直播！")
                mOnlineMonitor.cancelSchedule()
                exitRoom()
            }
            // Both cases show the finish cover and set mIsFinish, after which back leaves at once.
            mLiveView.finishLive(liveInfo)
            mIsFinish = true
        }
    }

    internal fun openUserReport(userId: String) {
        buildRouter("/tipOff/activity")
            .withString("id", userId)
            .withString("type", TipOffActivity.TYPE_REPORT_USER)
            .navigation()
    }

    internal fun openRecharge() {
        buildRouter("/webView/activity").withString("url", "pageB/myzuanshi").navigation()
    }

    @SuppressLint("RestrictedApi")
    override fun openUserDetail(user: LiveUserBean) {
        val openReport: (String) -> Unit = ::openUserReport
        // The dialog receives the report action and openUserOperate for its setting button.
        LiveUserDetailDialog(
            mViewModel,
            mRoomInfo.user,
            mRoomInfo.liver,
            user,
            openReport,
            ::openUserOperate
        ).show(mContext.supportFragmentManager)
    }

    /**
     * The setting button of the user card: mute, kick, the admin list and set or unset admin.
     * Each flag is set on the bean before the request, and the room hears of it only after the
     * server accepts.
     */
    private fun openUserOperate(target: LiveUserBean) {
        LiveUserOperateDialog(mViewModel, target, true, ::openUserReport, { user ->
            // 1 marks a mute
            user.liveHandle = 1
            // The mute is broadcast to the room only after the server accepts the handle value 1.
            mViewModel.setLiveHandle(user.id, mRoomInfo.roomId, user.liveHandle, {
                mRoomIM.muteUser(user, true)//禁言
            }, { toast("禁言失败！$it") })
        }, { user ->
            // 2 marks a kick
            user.liveHandle = 2
            // The kick is broadcast only after the server accepts the handle value 2.
            mViewModel.setLiveHandle(user.id, mRoomInfo.roomId, user.liveHandle, {
                mRoomIM.kickUser(user)//踢出
            }, { toast("踢出失败！$it") })
        }, {
            buildRouter("/liveAdminList/activity")
                .withString("roomId", mRoomInfo.roomId)
                .navigation()
        }, { user, isSetAdmin ->
            // The admin flag is stored as 1 or 0.
            user.admin = if (isSetAdmin) 1 else 0
            // The admin change is broadcast with the same flag the bean now holds.
            mViewModel.setLiveAdmin(mRoomInfo.roomId, user.id, {
                mRoomIM.setAdmin(user, isSetAdmin)
            }, { toast(it) })
        }).show(mContext.supportFragmentManager)
    }

    override fun openTicketList(liverId: String) {
        buildRouter("/giftRankingList/activity").withString("id", liverId).navigation()
    }

    override fun openGuardList(liverId: String, player: LiveUserBean) {
        // "开通/续费守护" opens the guard tiers; a chosen tier goes to the buy confirm.
        val openGuardDetail: () -> Unit = {
            LiveGuardDetailDialog(mViewModel, ::openRecharge) { guard, onSuccess ->
                LiveGuardBuyDialog(mViewModel, mRoomInfo.roomId, guard, onSuccess)
                    .show(mContext.supportFragmentManager)
            }.show(mContext.supportFragmentManager)
        }
        // The guard dialog is given openGuardDetail to open the guard tiers.
        LiveGuardDialog(mViewModel, mRoomInfo.roomId,liverId, player, openGuardDetail).show(
            mContext.supportFragmentManager
        )
    }

    override fun openRedPacket(rp: LiveRedPacketBean) {
        // An unopened packet shows the open dialog. An opened one fetches its info straight away;
        // since isOpen is already true, the uiRedPacketBody observer shows its detail.
        if (!rp.isOpen) {
            LiveOpenRPBeforeDialog(mViewModel,rp).show(mContext.supportFragmentManager)
        } else {
            mViewModel.findRedPacketInfo(rp)
        }
    }

    private fun openRedPacketAfter(rpInfo: LiveRedPacketBean, rpBody: RedPacketBody) {
        // From the after-open dialog the user can go on to the detail dialog.
        LiveOpenRPAfterDialog(rpInfo, rpBody, ::openRedPacketDetail).show(mContext.supportFragmentManager)
    }

    private fun openRedPacketDetail(rpInfo: LiveRedPacketBean, rpBody: RedPacketBody) {
        LiveRPDetailDialog(rpInfo, rpBody).show(mContext.supportFragmentManager)
    }

    override fun onEnableLinkMic() {
        mLinkMicManager.enableLinkMic()
    }

    override fun onDisableLinkMic() {
        mLinkMicManager.disableLinkMic()
    }

    override fun finishLinkMic() {
        mLinkMicManager.finishAudienceLinkMic()
    }

    override fun openLinkMicLiver() {
        LiveOnlineLiversDialog(mViewModel,::requestRoomPK).show(mContext.supportFragmentManager)
    }

    override fun quitLinkMicLiver() {
        mLinkMicManager.finishLiverLinkMic()
    }

    override fun requestPK() {
        mLinkMicManager.requestPK()
    }

    override fun finishPK() {
        mLinkMicManager.finishPK()
    }

    override fun sendPKEvent(pkEvent: PKEvent) {
        mLinkMicManager.broadcasePKEvent(pkEvent)
    }

    override fun onPKFinish() {
        mLinkMicManager.onPKFinish()
    }

    override fun sendCommentMessage(msg: String,isBullet:Boolean, onSuccess: () -> Unit) {
        // a bullet comment has to be paid for before it is sent
        val checkBullet = { onGet: () -> Unit ->
            if(isBullet){
                // onGet runs only when sendBarrage calls its callback, so the comment goes out
                // only at that point.
                mLiveRoomViewModel.sendBarrage { onGet() }
            }else{
                onGet()
            }
        }
        // Sensitive words are replaced; the anchor sends at high priority.
        checkBullet {
            mRoomIM.sendComment(KeywordUtil.replace(msg), true, isBullet, onSuccess)
        }
    }

    override fun switchCamera() {
        mRoomSdk.switchCamera()
    }

    override fun openTorch(enable: Boolean) {
        // enableTorch returns false when the torch cannot be set, and the view is told of the
        // failure.
        if (!mRoomSdk.enableTorch(enable)) {
            mLiveView.onEnableTorchFailed()
        }
    }

    override fun openCart() {
        // Buying opens the goods detail page; type is always 1.
        val onGet = { id: Int ->
            val bundle = Bundle()
            bundle.putString("url", "pageA/goodsDetils?type=1&id=$id")
            froward("/webView/activity", bundle)
        }
        LiveCartDialog(mViewModel, mRoomInfo.roomId, true, onGet).show(mContext.supportFragmentManager)
    }

    override fun chooseBGM() {
        // The current BGM position, or 0 if none was picked, lets the picker mark it. The request
        // code 1 brings the result back to onActivityResult.
        buildRouter("/TXVideoMusic/activity").withInt("position", this.mCurrentBGM?.position ?: 0).navigation(mContext, 1)
    }

    override fun buyRedPecket() {
        // The dialog is dismissed only when the send succeeds; after a failure it stays open.
        val openRP = { dialog: LiveSendRPDialog, roomId: String, money: Int, number: Int, rpType: Int, timeType: Int, text: String ->
            mViewModel.sendRedPacket(roomId, money, number, rpType, timeType, text, {
                dialog.dismiss()
            })
        }
        LiveSendRPDialog(mRoomInfo.roomId, openRP).show(mContext.supportFragmentManager)
    }

    override fun openMessage() {
        MessageDialog().show(mContext.supportFragmentManager)
    }

    override fun openShare() {
        LiveShareDialog(mRoomInfo).show(mContext.supportFragmentManager)
    }

    private fun finishConfirm() {
        val supportFragmentManager= mContext.supportFragmentManager
        // Confirming only asks the server to end the live; leaving the room follows from the
        // uiLiveInfo observer.
        supportFragmentManager.confirm("确定要结束直播？") {
            mViewModel.endLiveRoom()
        }
    }

    override fun onClose() {
        // Goes through the activity's back handling, while onBackHome finishes the activity
        // directly.
        mContext.onBackPressed()
    }

    override fun onBackHome() {
        mContext.finish()
    }

    override fun onAnchorTicket(num: Int) {
        mLiveView.onAnchorTicket(num)
    }

    /**
     * Both schedules run on mDataExecutor's single thread, so an update and a report never run at
     * the same time.
     */
    inner class OnlineMonitor {

        private lateinit var mScheduleUpdateOnline: ScheduledFuture<*>
        private lateinit var mScheduleReportOnline: ScheduledFuture<*>

        fun initSchedule() {
            // With fixed delay, each gap counts from the end of a run: roughly at 5, 66 and 127
            // seconds when runs are short.
            mScheduleUpdateOnline = mDataExecutor.scheduleWithFixedDelay(mRoomIM::updateOnline, 5, SCHEDULE_DELAY_UPDATE_ONLINE, TimeUnit.SECONDS)
            // Reports fall roughly at 30, 60 and 90 seconds after the live begins.
            mScheduleReportOnline = mDataExecutor.scheduleWithFixedDelay(::reportOnline, SCHEDULE_DELAY_REPORT_ONLINE, SCHEDULE_DELAY_REPORT_ONLINE, TimeUnit.SECONDS)
        }

        fun cancelSchedule() {
            // If initSchedule never ran, for example because beginLive failed, reading the
            // lateinit futures throws, and the catch lets the caller go on to exitRoom.
            try {
                mScheduleReportOnline.finish(false)
                mScheduleUpdateOnline.finish(false)
            } catch (e: Exception) {
                // no op
            }
        }

        private fun reportOnline() {
            // Sends the current and peak online counts kept by mRoomIM.
            mViewModel.reportLivePlayerCount(mRoomInfo.roomId, mRoomIM.online, mRoomIM.maxOnline)
        }
    }
}

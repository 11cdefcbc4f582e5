/*
 * Runs the viewer side of one live room inside a list of rooms the user can switch between.
 * Construction posts a chain through the executor and then the UI thread: SDK login, the SDK room
 * list merged with the backend list, then init(), which wires observers and listeners and signals
 * mOnReady. After that, enterRoom loads or reuses the cached room user and sets mRoomInfo. It then
 * registers the room's IM group, asks the SDK to join, and gates password, paid and pay-per-minute
 * rooms behind a blur and a dialog. mRoomInfo and mRoomIM are set only by enterRoom, so every user
 * action, IM event and pay-time tick assumes a room has been entered. LiveRoomView actions and SDK
 * callbacks come back to this object as listener methods, which open dialogs or call the view
 * model.
 */
package com.obtarel.model_home.module.live

import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner

import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.emptyAction
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.library_common.module.im.IMUtil
import com.obtarel.library_common.util.bigToast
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
import com.obtarel.livelibrary.bean.RedPacketBean
import com.obtarel.livelibrary.bean.RoomInfoBean
import com.obtarel.livelibrary.im.AppIM
import com.obtarel.livelibrary.liveroom.LiveIM
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.livelibrary.liveroom.convToUser
import com.obtarel.livelibrary.widget.live.player.LiveRoomView
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.TipOffActivity
import com.obtarel.model_home.dialog.LiveCartDialog
import com.obtarel.model_home.dialog.LiveGiftDialog
import com.obtarel.model_home.dialog.LiveGuardBuyDialog
import com.obtarel.model_home.dialog.LiveGuardDetailDialog
import com.obtarel.model_home.dialog.LiveGuardDialog
import com.obtarel.model_home.dialog.LiveOpenRPAfterDialog
import com.obtarel.model_home.dialog.LiveOpenRPBeforeDialog
import com.obtarel.model_home.dialog.LivePasswordDialog
import com.obtarel.model_home.dialog.LivePayDialog
import com.obtarel.model_home.dialog.LivePayTimeDialog
import com.obtarel.model_home.dialog.LiveRPDetailDialog
import com.obtarel.model_home.dialog.LiveSendRPDialog
import com.obtarel.model_home.dialog.LiveShareDialog
import com.obtarel.model_home.dialog.LiveUserDetailDialog
import com.obtarel.model_home.dialog.LiveUserOperateDialog
import com.obtarel.model_home.dialog.MessageDialog
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.RedPacketBody
import com.obtarel.model_home.module.im.KeywordUtil
import com.obtarel.model_home.viewmodel.LiveRoomViewModel
import com.google.gson.Gson
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * mLiveInfoList and mPosition together pick the current room. prevRoom and nextRoom let the
 * payment dialogs move to another room, and a null nextRoom turns that into a plain close. The
 * default mRoomSdk is the SDK's shared instance, asserted non-null with !!, so construction throws
 * if it is absent.
 */
class PlayerLiveRoom(
    val mContext: BaseActivity,
    val mLifecycleOwner: LifecycleOwner,
    val mUserId: String,
    var mLiveView: LiveRoomView,
    var mLiveInfoList: List<LiveListBean>,
    var mPosition: Int,
    val mOnReady: () -> Unit,
    val prevRoom: (() -> Unit)? = null,
    val nextRoom: (() -> Unit)? = null,
    val mRoomSdk: LiveRoomSdk = LiveRoomSdk.sharedInstance()!!
) : LiveRoomView.LiveActionListener, LiveRoomSdk.LiveRoomListener {
    companion object {
        const val TAG = "LiveRoom"
    }

    /**
     * Assigned in onEnterRoom for each room entered. Gift, guard, red-packet, comment and
     * user-operation paths all call it, so they fail if used before the first enterRoom.
     */
    private lateinit var mRoomIM: LiveIM
    /**
     * Both view models are resolved by Koin against mLifecycleOwner on first access, so every
     * dialog that receives mViewModel shares one instance and its LiveData.
     */
    internal val mViewModel: HomeViewModel by mLifecycleOwner.viewModel()
    private val mLiveRoomViewModel: LiveRoomViewModel by mLifecycleOwner.viewModel()
    /**
     * Replaced on each enterRoom; isDisplayBlur and nearly every handler read it.
     */
    private lateinit var mRoomInfo: RoomInfoBean
    /**
     * Caches one RoomInfoBean per room id string and is never cleared. Returning to a room reuses
     * the earlier user and isPay state, and the isPay argument of enterRoom is then ignored.
     */
    private val mRoomInfoMap = HashMap<String, RoomInfoBean>(mLiveInfoList.size)
    private val gson: Gson by lazy { Gson() }
    /**
     * One listener instance is attached to every LiveIM created in onEnterRoom, so IM events
     * always reach the current mLiveView.
     */
    private val mIMListener: LiveIM.LiveEventListener by lazy { LiveEventListener() }

    // ends at onDestroy; work sent after that is dropped
    private val mDataExecutor: ScheduledExecutorService by lazy { ScheduledThreadPoolExecutor(1, ThreadPoolExecutor.DiscardPolicy()) }
    /**
     * Handle of the repeating pay-time charge. A null or cancelled handle means no charge is
     * scheduled, which startPayTimeSchedule checks before creating a new one.
     */
    private var mSchedulePayTime: ScheduledFuture<*>? = null

    /**
     * Posted through mDataExecutor, then run on the UI thread: login, then the room list merged
     * with the backend list (so init and enterRoom see every room's play URL), then init().
     */
    init {
        // The hop through the executor and back to the UI thread means login only starts after the
        // constructor has returned, so every property above is initialised when the callbacks run.
        mDataExecutor.execute {
            mContext.runOnUiThread {
                requestLogin {
                    requestRoomList { roomInfoList ->
                        mRoomSdk.mRoomList = mergeRoomList(roomInfoList, mLiveInfoList)
                        init()
                    }
                }
            }
        }
    }

    /**
     * Anchors whose remote video is currently played in the link-mic view. onAnchorEnter adds an
     * entry at most once per user id, compared without case, and onAnchorExit removes it.
     */
    val mPusherList = ArrayList<AnchorInfo>()

    /**
     * True while any link-mic video is active, whether this viewer joined or another anchor's
     * stream arrived. mOnLinkMic below is set only when this viewer itself joined the anchor.
     */
    var mIsBeingLinkMic = false

    var mOnLinkMic = false

    // region ----------------- 房间生命周期 -----------------
    private var mIsReady = false

    /**
     * Reads the list on every access, so changing mPosition changes all room-type checks at once.
     * An out-of-range position throws.
     */
    internal val mLiveInfo: LiveListBean
        get() = mLiveInfoList[mPosition]

    /**
     * Room types 2, 3 and 4 map to the password, pay and pay-time dialogs in enterRoom. They stay
     * blurred until mRoomInfo.isPay is set; type 4 with isPay already true starts unblurred.
     */
    internal val isDisplayBlur: Boolean
        get() = mLiveInfo.roomType in 2..4 && !mRoomInfo.isPay

    /**
     * Type 5 rooms use the SDK's movie enter, exit, pause and resume calls instead of the live
     * ones.
     */
    internal val isMovieRoom: Boolean
        get() = 5 == mLiveInfo.roomType

    /**
     * User info (its user sig) is fetched before the room login. Any failure shows "登录失败……"
     * and finishes the activity.
     */
    internal fun requestLogin(loginSuccess: () -> Unit) {
        // Every failure path ends the activity, so a failed login never leaves a half-initialised
        // room on screen.
        val loginFailed = {
            onLoadText("登录失败……")
            mContext.finish()
        }
        // Once the SDK reports a login, for example when a later PlayerLiveRoom is built in the
        // same session, the user-info request is skipped entirely.
        if (!mRoomSdk.isLogin()) {
            onLoadText("正在登录……")
            mViewModel.getUserInfo(onSuccess = { bean ->
                // No user means no user sig, so the SDK login is never attempted.
                if (bean == null) loginFailed()
                else mRoomSdk.login(mUserId, bean.userSig, loginSuccess, { _, _ -> loginFailed() })
            }, onError = { loginFailed() })
        } else {
            loginSuccess()
        }
    }

    /**
     * Asks the SDK for rooms from offset 0, at most 1000. A null list becomes empty. On error the
     * callback is never invoked, so init() and mOnReady never run, and onLoadText exits the SDK
     * room.
     */
    internal fun requestRoomList(onSuccess: (roomList: ArrayList<RoomInfo>) -> Unit) {
        onLoadText("正在获取房间列表……")
        mRoomSdk.getRoomList(0, 1000, object : IMLVBLiveRoomListener.GetRoomListCallback {
            override fun onError(errCode: Int, errInfo: String?) {
                onLoadText("获取房间列表失败！", errCode, errInfo)
            }

            override fun onSuccess(roomInfoList: ArrayList<RoomInfo>?) {
                onSuccess(roomInfoList ?: arrayListOf())
            }
        })
    }

    /**
     * Adds one RoomInfo for each backend room whose id has no SDK room yet, using the backend pull
     * URL as the play URL. Existing SDK rooms are left as they are. The input list is changed in
     * place and returned. Example: SDK rooms "7"; backend ids 7, 9, 9 gives "7", "9". The second 9
     * finds the room just appended, so no duplicate is made.
     */
    internal fun mergeRoomList(
        roomList: ArrayList<RoomInfo>,
        liveList: List<LiveListBean>
    ): ArrayList<RoomInfo> {
        liveList.forEach { liveInfo ->
            roomList.firstOrNull { room -> room.roomID == liveInfo.id.toString() }.let { room ->
                if (room == null) {
                    val newRoom = RoomInfo()
                    newRoom.roomID = liveInfo.id.toString()
                    newRoom.roomInfo = ""
                    newRoom.roomName = liveInfo.name
                    // A null creator id becomes an empty string.
                    newRoom.roomCreator = liveInfo.userId?.toString() ?: ""
                    newRoom.mixedPlayURL = liveInfo.pull
                    roomList.add(newRoom)
                }
            }
        }
        return roomList
    }

    /**
     * Loads the viewer's profile for the current room. A failure toasts and finishes the activity,
     * so the callback runs only with a user.
     */
    private fun requestUser(onSuccess: (user: LiveUserBean) -> Unit) {
        onLoadText("正在获取直播间信息……")
        mViewModel.findLiveRoomUser(mLiveInfo.id.toString(), { user ->
            onLoadText("正在更新用户信息……")
            onSuccess(user)
        }, {
            toast(it)
            mContext.finish()
        })
    }

    /**
     * On a cache hit the action runs at once, with no network call and no loading text. On a miss,
     * the new bean is stored under the room id before the action runs.
     */
    private fun requestRoomInfo(isPay: Boolean, action: (info: RoomInfoBean) -> Unit) {
        var roomId = mLiveInfo.id.toString()
        if (mRoomInfoMap.containsKey(roomId)) {
            var me = mRoomInfoMap[roomId]!!
            action(me)
        } else {
            requestUser { user ->
                val me = RoomInfoBean(mLiveInfo, user, isPay = isPay)
                mRoomInfoMap[roomId] = me
                action(me)
            }
        }
    }

    /**
     * Fills the viewer strip with current group members built from their nicknames. Members whose
     * nickname is null are dropped, and an empty result leaves the view as it was.
     */
    internal fun getAudienceList() {
        IMUtil.getGroupMemberList(mRoomInfo.roomId, { audienceInfoList ->
            if (audienceInfoList.isNotEmpty()) {
                val userList = audienceInfoList.mapNotNull { info -> info.nickName?.convToUser() }
                mLiveView.playerView.onUserEnter(userList)
            }
        })
    }

    /**
     * initData must run before any room is entered, because its observers deliver gift, guard and
     * red-packet results. mIsReady then enables the onResume and onPause handling, and mOnReady
     * tells the caller it may call enterRoom.
     */
    fun init() {
        initData()
        initView()
        mIsReady = true
        mOnReady()
    }

    fun initData() {
        // Each observer lives as long as mContext. It reads mRoomInfo and mRoomIM when an event
        // arrives, so results always apply to the room entered most recently.
        mViewModel.uiFollowUser.observe(mContext) {
            it.isSuccess?.let { userId ->
                if (userId == mRoomInfo.liver?.id) {
                    mLiveView.onFollowStatusChanged()
                }
            }
        }

        mViewModel.uiSendGift.observe(mContext) {
            // The pair holds the gift and its count. The room is told only after the server
            // accepted the gift, and the user is then reloaded.
            it.isSuccess?.let { (gift, sum) ->
                mRoomIM.sendGift(gift, sum)
                refreshUser()
            }
            it.isError?.let { msg -> toast("赠送失败，错误：$msg") }
        }

        mViewModel.uiBuyGuard.observe(mContext) {
            it.isSuccess?.let { guard ->
                mRoomIM.buyGuard(guard)
                // The new guard id is written to the local user and the IM profile at once;
                // refreshUser later replaces the user with the server copy.
                mRoomInfo.user.guard = guard.id
                mRoomSdk.updateUser(mRoomInfo.user)
                refreshUser()
            }
        }

        mViewModel.uiSendRedPacket.observe(mContext) {
            it.isSuccess?.let { redPacket -> mRoomIM.sendRedPacket(redPacket) }
        }

        mViewModel.uiLiveUserInfo.observe(mContext) {
            // Fed by refreshUser. Replacing mRoomInfo.user also changes what LiveIM sends as the
            // sender, because its user supplier reads mRoomInfo.user.
            it.isSuccess?.let { user ->
                mRoomInfo.user = user
                mRoomSdk.updateUser(user)
            }
        }

        mViewModel.uiRedPacketList.observe(mContext) {
            it.isSuccess?.let { list ->
                if (list.isEmpty()) {
                    mLiveView.stopRedPackageNotify()
                } else {
                    list.forEach { itemPacket -> mLiveView.onRedPackageMessage(itemPacket) }
                }
            }
        }

        mViewModel.uiRobRedPacket.observe(mContext) {
            it.isError.let { msg -> if (null != msg) toast(msg) }
            it.isSuccess?.let { redPacket ->
                mViewModel.findRedPacketInfo(redPacket)
            }
        }

        mViewModel.uiRedPacketBody.observe(mContext) {
            it.isSuccess?.let { (redPacket, info) ->
                if (!redPacket.isOpen) {
                    redPacket.isOpen = true
                    mLiveView.refreshFloatRedPacket()
                    if (0F < info.money) {
                        openRedPacketAfter(redPacket, info)
                    } else {
                        openRedPacketDetail(redPacket, info)
                    }
                } else {
                    openRedPacketDetail(redPacket, info)
                }
            }
        }
    }

    /**
     * Reloads the room user from the server (grade and guard change after gifts and guards) and
     * posts it to uiLiveUserInfo, whose observer updates mRoomInfo and the IM profile.
     */
    private fun refreshUser() {
        // Errors are ignored, so the previous user stays in place.
        mViewModel.findLiveRoomUser(mRoomInfo.roomId, { user ->
            mViewModel.uiLiveUserInfo.value = BaseViewModel.UiState(data = user)
        }, {})
    }

    fun initView() {
        // Both listeners are set once, in init, and stay on this object across room switches.
        mRoomSdk.setRoomListener(this)

        mLiveView.setListener(this)
    }

    /**
     * 进入直播间
     */
    internal fun onEnterRoom() {
        // 注册IM region
        mRoomIM = LiveIM(mRoomInfo.roomId) { mRoomInfo.user }
        // Incoming group messages for this room id go to the new LiveIM. exitRoom unregisters the
        // same id, which must still be mRoomInfo.roomId at that time.
        AppIM.instance.registerGroup(mRoomInfo.roomId, mRoomIM)
        // The shared listener is attached to each new LiveIM.
        mRoomIM.addEventListener(mIMListener)
        // endregion

        mLiveView.updateRoomInfo(mRoomInfo)

        // 加载房间的红包列表
        mViewModel.findRedPacketList(mRoomInfo.roomId)
    }

    /**
     * Loads the room info, registers IM and loads red packets, then asks the SDK to join with the
     * main video view. onEnter runs on both SDK success and SDK error, but not when requestUser
     * fails, because that finishes the activity.
     */
    fun enterRoom(
        position: Int,
        isPay: Boolean = false,
        onEnter: () -> Unit = emptyAction,
    ) {
        // Set first, because requestRoomInfo, mLiveInfo and the room-type checks all read it.
        mPosition = position
        // Reset so the next back press first leaves the room and shows the finish cover.
        mIsFinish = false
        requestRoomInfo(isPay) { roomInfo ->
            mRoomInfo = roomInfo
            mRoomSdk.updateUser(roomInfo.user)
            // IM registration and the red-packet request happen before the SDK join result, so
            // they take place even when joining fails.
            onEnterRoom()
            onLoadText("正在进入直播间……")
            val callback = object : IMLVBLiveRoomListener.EnterRoomCallback {
                override fun onError(errCode: Int, errInfo: String?) {
                    onLoadText("进入直播间错误", errCode, errInfo)
                    onEnter()
                }

                override fun onSuccess() {
                    onLoadText()
                    getAudienceList()
                    // Example: a type 4 room on its first visit is unpaid, so it is blurred and
                    // the pay-time dialog appears. On a cached revisit after paying, it is not
                    // blurred, and the schedule resumes with its first charge 60 seconds later.
                    if (isDisplayBlur) {
                        // 添加一层磨砂层
                        mLiveView.startBlur()
                        when (mLiveInfo.roomType) {
                            2 -> showPasswordDialog() // 显示输入密码
                            3 -> showPayDialog() // 显示付费输入
                            4 -> showPayTimeDialog() // 显示付费输入
                        }
                    } else if (4 == mLiveInfo.roomType) {
                        startPayTimeSchedule()
                    }

                    // The enter message is sent whether or not a payment dialog is pending.
                    mRoomSdk.sendEnterMessage()
                    onEnter()
                }
            }
            // Movie rooms also pass the live creation time to the SDK for playback.
            if (isMovieRoom) {
                mRoomSdk.enterMovieRoom(mRoomInfo.roomId, mRoomInfo.liveInfo.creationTime, mLiveView.mainVideoView, callback)
            } else {
                mRoomSdk.enterRoom(mRoomInfo.roomId, mLiveView.mainVideoView, callback)
            }
        }
    }

    fun exitRoom(onExit: () -> Unit = emptyAction) {
        // The running charge is allowed to finish because interruption is not requested, and no
        // further ticks follow.
        if (null != mSchedulePayTime && !mSchedulePayTime!!.isCancelled) {
            mSchedulePayTime?.cancel(false)
        }

        // The IM group is dropped before the SDK exit, so room messages stop even if the exit
        // fails.
        AppIM.instance.unregisterGroup(mRoomInfo.roomId)

        val exitCallback = object : IMLVBLiveRoomListener.ExitRoomCallback {
            override fun onError(errCode: Int, errInfo: String?) {
                toast("退出直播间失败!$errInfo")
                onExit()
            }

            override fun onSuccess() {
                // Link-mic state and the view are cleared only on a successful exit. On error the
                // caller still gets onExit, but the state is kept.
                clear()
                onExit()
                mRoomSdk.sendExitMessage()
            }
        }
        if (isMovieRoom) {
            mRoomSdk.exitMovieRoom(exitCallback)
        } else {
            mRoomSdk.exitRoom(exitCallback)
        }
    }

    /**
     * Resets link-mic flags and partners and clears the room view, ready for the next room.
     */
    fun clear() {
        mPusherList.clear()
        mIsBeingLinkMic = false
        mLiveView.clear()
        mOnLinkMic = false
    }

    fun onStart() {}

    /**
     * Does nothing until init has finished. It restarts the blur for unpaid gated rooms, resumes
     * movie playback and unmutes remote audio, undoing onPause.
     */
    fun onResume() {
        if (mIsReady) {
            if (isDisplayBlur) {
                mLiveView.startBlur()
            }
            if (isMovieRoom) {
                mRoomSdk.resumeMovie()
            }
            mRoomSdk.muteAllRemoteAudio(false)
        }
    }

    /**
     * Pauses the blur and mutes remote audio. Movie playback is not paused here.
     */
    fun onPause() {
        if (mIsReady) {
            if (isDisplayBlur) {
                mLiveView.pauseBlur()
            }
            mRoomSdk.muteAllRemoteAudio(true)
        }
    }

    fun onStop() {}

    /**
     * Later execute or schedule calls are silently discarded. The scheduled executor by default
     * also drops periodic tasks at shutdown, so pay-time charging stops.
     */
    fun onDestroy() {
        mDataExecutor.shutdown()
    }

    /**
     * Set when the finish cover is showing: after the first back press, when the live ends, or
     * when the viewer is kicked.
     */
    private var mIsFinish = false

    /**
     * The first back leaves the room and shows the finish cover (watch time and spend); back on
     * the cover, or after the live ended, leaves the screen.
     */
    fun onBackPressed(actionBack: () -> Unit) {
        if (mIsFinish) {
            exitRoom(actionBack)
        } else {
            // The cover appears and the flag is set after the exit callback, which fires on both
            // success and error.
            exitRoom {
                mLiveView.finishLive()
                mIsFinish = true
            }
        }
    }

    /**
     * Always updates the loading text. A non-zero code also logs and exits the SDK room. The error
     * text is toasted only when no text was given, so a call with both text and code shows the
     * text without a toast.
     */
    fun onLoadText(text: String = "", errCode: Int = 0, errInfo: String? = null) {
        mLiveView.onLoadText(text)
        if (errCode != 0) {
            if ("" == text && null != errInfo) {
                toast(errInfo)
            }
            LogUtil.d(TAG, "错误！errCode: $errCode, errInfo: $errInfo")
            // 出错则退出房间
            mRoomSdk.exitRoom(null)
        }
    }
    // endregion

    // region ----------------- 支付功能 -----------------
    /**
     * Cancel ("切换下一个") dismisses and goes to the next room; if nextRoom is null it only closes
     * the dialog.
     */
    private val onSwitch: (DialogFragment) -> Unit = { dialog ->
        dialog.dismiss()
        nextRoom?.invoke()
    }

    /**
     * Blur is paused and isPay set only after the server accepts the password. isPay is cached
     * with the room, so a revisit skips the dialog.
     */
    internal fun showPasswordDialog() {
        // The dialog stays open unless the password is accepted; on error only a toast appears.
        LivePasswordDialog(onSwitch, { dialog, password ->
            mViewModel.intoPasswordRoom(mRoomInfo.roomId, password, {
                mLiveView.pauseBlur()
                mRoomInfo.isPay = true
                dialog.dismiss()
            }, { msg -> toast(msg) })
        }, "切换下一个").show(mContext.supportFragmentManager)
    }

    /**
     * The room's masonry value is shown as the price. A successful purchase unblurs and marks the
     * room paid in the cached bean.
     */
    internal fun showPayDialog() {
        LivePayDialog(mLiveInfo.masonry.toString(), onSwitch, { dialog ->
            mViewModel.intoPayRoom(mRoomInfo.roomId, {
                mLiveView.pauseBlur()
                mRoomInfo.isPay = true
                dialog.dismiss()
            }, { msg -> toast(msg) })
        }, "切换下一个").show(mContext.supportFragmentManager)
    }

    /**
     * Charges one pay-time interval; in this class only the schedule calls it. Success updates the
     * spend shown and, on the first paid tick, unblurs the room. Failure blurs again, shows the
     * finish cover and stops the schedule.
     */
    fun notifyPayTime() {
        mViewModel.intoPayTimeRoom(mRoomInfo.roomId, {
            mLiveView.renewRoomSpend(mLiveInfo.masonry)
            if (isDisplayBlur) {
                mRoomInfo.isPay = true
                mLiveView.pauseBlur()
            }
        }, { msg ->
            if (null != msg) {
                toast(msg)
            }
            // Cleared in the cached bean, so a later entry or onResume blurs the room again.
            mRoomInfo.isPay = false
            mLiveView.startBlur()
            mLiveView.finishLive()
            mSchedulePayTime?.cancel(false)
            mSchedulePayTime = null
        })
    }

    internal fun startPayTimeSchedule() {
        // A new task is made only when none exists or the old one was cancelled, so repeated calls
        // never stack charges. Example: unpaid gives a charge at 0s, then 60s, 120s; paid gives a
        // charge at 60s, then 120s.
        if (null == mSchedulePayTime || null != mSchedulePayTime && true == mSchedulePayTime!!.isCancelled) {
            mSchedulePayTime = mDataExecutor.scheduleAtFixedRate({
                notifyPayTime()
            }, if (mRoomInfo.isPay) 60L else 0L, 60L, TimeUnit.SECONDS)
        }
    }

    internal fun showPayTimeDialog() {
        // The dialog closes before the pay-time schedule starts; the schedule charges at once
        // (the room is unpaid) and unblurs on success.
        LivePayTimeDialog(mLiveInfo.masonry.toString(), onSwitch, { dialog ->
            dialog.dismiss()
            startPayTimeSchedule()
        }, "切换下一个").show(mContext.supportFragmentManager)
    }

    // endregion

    internal fun openUserReport(userId: String) {
        // Opens the report screen for the given user id.
        buildRouter("/tipOff/activity").withString("id", userId).withString(
            "type", TipOffActivity.TYPE_REPORT_USER
        ).navigation()
    }

    internal fun openRecharge() {
        // Opens the in-app recharge page.
        buildRouter("/webView/activity").withString(
            "url", "pageB/myzuanshi"
        ).navigation()
    }

    /**
     * The result dialog can move on to the detail dialog with the same packet and body.
     */
    private fun openRedPacketAfter(rpInfo: LiveRedPacketBean, rpBody: RedPacketBody) {
        LiveOpenRPAfterDialog(rpInfo, rpBody) { _rpInfo, _rpBody ->
            openRedPacketDetail(
                _rpInfo, _rpBody
            )
        }.show(mContext.supportFragmentManager)
    }

    private fun openRedPacketDetail(rpInfo: LiveRedPacketBean, rpBody: RedPacketBody) {
        LiveRPDetailDialog(rpInfo, rpBody).show(mContext.supportFragmentManager)
    }

    // region ----------------- 连麦 -----------------
    private fun startLinkMic() {
        "主播接受了您的连麦请求".bigToast()
        // A loading state shows while the local camera preview starts in the link-mic view. Both
        // link flags are set only after joinAnchor succeeds.
        mLiveView.displayAudienceVideoLoading()
        mRoomSdk.startLocalPreview(true, mLiveView.linkMicVideoView)
        mRoomSdk.setCameraMuteImage(
            BitmapFactory.decodeResource(
                mContext.resources, R.drawable.mlvb_pause_publish
            )
        )
        mRoomSdk.joinAnchor(object : IMLVBLiveRoomListener.JoinAnchorCallback {
            override fun onSuccess() {
                mLiveView.displayAudienceVideoView()
                mIsBeingLinkMic = true
                mOnLinkMic = true
            }

            override fun onError(errCode: Int, errInfo: String) {
                // A failed join tears down the preview and the SDK link before the toast.
                stopLinkMic()
                toast("连麦失败：${errInfo}")
                LogUtil.d(TAG, "joinAnchor.onError(errCode: $errCode, errInfo: $errInfo)")
            }
        })
    }

    private fun stopLinkMic() {
        // Flags and view are reset before the SDK quit, and the quit result is ignored, so local
        // state is cleared even if quitting fails.
        mIsBeingLinkMic = false
        mOnLinkMic = false
        mLiveView.hideAudienceVideoView()
        mRoomSdk.stopLocalPreview()
        mRoomSdk.quitJoinAnchor(object : IMLVBLiveRoomListener.QuitAnchorCallback {
            override fun onError(errCode: Int, errInfo: String?) {}

            override fun onSuccess() {}
        })
    }
    // endregion

    override fun openUserDetail(user: LiveUserBean) {
        // The card gets this viewer, the liver and the target. The report and operate actions come
        // back to openUserReport and openUserOperate.
        LiveUserDetailDialog(
            mViewModel,
            mRoomInfo.user,
            mRoomInfo.liver,
            user,
            { userId -> openUserReport(userId) },
            ::openUserOperate,
        ).show(mContext.supportFragmentManager)
    }

    /**
     * The setting button of the user card: mute, kick, the admin list and set or unset admin.
     * Each flag is set on the bean before the request, and the room hears of it only after the
     * server accepts.
     */
    private fun openUserOperate(target: LiveUserBean) {
        // The false argument is passed through to the dialog unchanged.
        LiveUserOperateDialog(mViewModel, target, false, ::openUserReport, { user ->
            // 1 marks a mute
            user.liveHandle = 1
            mViewModel.setLiveHandle(user.id, mRoomInfo.roomId, user.liveHandle, {
                mRoomIM.muteUser(user, true)
            }, { toast("禁言失败！$it") })
        }, { user ->
            // 2 marks a kick
            user.liveHandle = 2
            mViewModel.setLiveHandle(user.id, mRoomInfo.roomId, user.liveHandle, {
                mRoomIM.kickUser(user)
            }, { toast("踢出失败！$it") })
        }, {
            buildRouter("/liveAdminList/activity").withString("roomId", mRoomInfo.roomId).navigation()
        }, { user, isSetAdmin ->
            // The admin flag is stored as 1 or 0.
            user.admin = if (isSetAdmin) 1 else 0
            mViewModel.setLiveAdmin(mRoomInfo.roomId, user.id, {
                mRoomIM.setAdmin(user, isSetAdmin)
            }, { toast(it) })
        }).show(mContext.supportFragmentManager)
    }

    /**
     * Opens the gift ranking for the liver.
     */
    override fun openTicketList(liverId: String) {
        buildRouter("/giftRankingList/activity")
            .withString("id", liverId).navigation()
    }

    override fun openGuardList(liverId: String, player: LiveUserBean) {
        // "开通/续费守护" opens the guard tiers; a chosen tier goes to the buy confirm.
        val buyGuard: () -> Unit = {
            LiveGuardDetailDialog(mViewModel, { openRecharge() }) { guard, onSuccess ->
                LiveGuardBuyDialog(mViewModel, mRoomInfo.roomId, guard, onSuccess)
                    .show(mContext.supportFragmentManager)
            }.show(mContext.supportFragmentManager)
        }
        // buyGuard is passed in, so renewing opens the tier and buy dialogs; buy results arrive
        // through uiBuyGuard.
        LiveGuardDialog(mViewModel, mRoomInfo.roomId, liverId, player, buyGuard).show(
            mContext.supportFragmentManager
        )
    }

    override fun followUser(userId: String, isFollow: Boolean) {
        // The result comes back through uiFollowUser.
        mViewModel.follow(userId, isFollow)
    }

    override fun openRedPacket(rp: LiveRedPacketBean) {
        // Unopened packets get the grab dialog; opened ones only fetch details, which show through
        // uiRedPacketBody.
        if (!rp.isOpen) {
            LiveOpenRPBeforeDialog(mViewModel, rp).show(mContext.supportFragmentManager)
        } else {
            mViewModel.findRedPacketInfo(rp)
        }
    }

    override fun onMute(isMute: Boolean) {
        toast(if (isMute) "你被禁言了" else "你被解除禁言了")
    }

    override fun onKickedOut() {
        toast("你被踢出了直播间")
        // Set before onClose, so a back press that reaches onBackPressed leaves the screen
        // directly instead of showing the finish cover.
        mIsFinish = true
        onClose()
    }

    override fun setFullScreen(isFullScreen: Boolean) {
        // Only movie rooms react. Playback is paused, and the play URL, time offset, creation time
        // and the gift and viewer lists as JSON are passed, so the full-screen screen can continue
        // from the same point.
        if (isMovieRoom) {
            mRoomSdk.pauseMovie()
            buildRouter("/fullScreenMovieRoom/activity").withString(
                "roomId", mRoomInfo.roomId
            ).withString("url", mRoomSdk.getMixedPlayUrl()).withString(
                "timeDiff", mRoomSdk.getTimeDiff().toString()
            ).withString("createTime", mRoomInfo.liveInfo.creationTime.toString()).withString(
                "gifts", gson.toJson(mLiveView.giftView.data)
            ).withString("players", gson.toJson(mLiveView.playerView.data)).navigation()
        }
    }

    override fun requestLinkMic() {
        "连麦请求已发送".bigToast()

        // The request carries an empty reason string; each outcome is shown to the viewer, and
        // only onAccept starts the link.
        mRoomSdk.requestJoinAnchor(
            "",
            object : IMLVBLiveRoomListener.RequestJoinAnchorCallback {
                override fun onAccept() {
                    startLinkMic()
                }

                override fun onReject(reason: String) {
                    reason.bigToast()
                }

                override fun onTimeOut() {
                    "当前主播暂时无法连接".bigToast()
                }

                override fun onError(errCode: Int, errInfo: String?) {
                    toast("连麦出现错误！$errInfo")
                }
            })
    }

    override fun finishLinkMic() {
        stopLinkMic()
    }

    override fun openCart() {
        // Buying opens the goods detail page, e.g. goods 42 gives "pageA/goodsDetils?type=1&id=42".
        LiveCartDialog(mViewModel, mRoomInfo.roomId, false, { goodsId ->
            val bundle = Bundle()
            // Example: goods 42 opens the URL given in the existing comment.
            bundle.putString("url", "pageA/goodsDetils?type=1&id=$goodsId")
            "/webView/activity".froward(bundle)
        }).show(mContext.supportFragmentManager)
    }

    override fun chooseGift() {
        // Gifts sent from this dialog come back through uiSendGift, which broadcasts them to the
        // room.
        LiveGiftDialog(
            mViewModel,
            mRoomInfo.roomId,
            { openRecharge() },
        ).show(mContext.supportFragmentManager)
    }

    override fun buyRedPecket() {
        // The dialog closes only when the send succeeds.
        val sendRcket: (dialog: LiveSendRPDialog, roomId: String, money: Int, number: Int, rpType: Int, timeType: Int, text: String) -> Unit =
            { dialog, roomId, money, number, rpType, timeType, text ->
                mViewModel.sendRedPacket(roomId, money, number, rpType, timeType, text, { dialog.dismiss() })
            }

        // The dialog gets the room id and calls sendRcket with the entered amount, count, types
        // and text.
        LiveSendRPDialog(mRoomInfo.roomId, sendRcket).show(mContext.supportFragmentManager)
    }

    override fun sendCommentMessage(msg: String, isBullet: Boolean, onSuccess: () -> Unit) {
        // 弹幕需先扣费，普通评论直接发送
        val invokeFn: ((onGet: () -> Unit) -> Unit) = { onGet: () -> Unit ->
            if (isBullet) {
                // The comment is sent from the barrage callback, so whether it goes out depends on
                // that request.
                mLiveRoomViewModel.sendBarrage { onGet() }
            } else {
                onGet()
            }
        }
        // Sensitive words are replaced; viewers send at normal priority.
        invokeFn {
            // The second argument sends at normal priority; onSuccess is passed on to the IM send.
            mRoomIM.sendComment(KeywordUtil.replace(msg), false, isBullet, onSuccess)
        }
    }

    override fun openMessage() {
        // Opens messaging with the liver.
        MessageDialog(mRoomInfo.liver).show(mContext.supportFragmentManager)
    }

    override fun openShare() {
        LiveShareDialog(mRoomInfo).show(mContext.supportFragmentManager)
    }

    override fun onClose() {
        // Goes through the activity's back handling rather than exiting directly.
        mContext.onBackPressed()
    }

    override fun onBackHome() {
        mContext.finish()
    }

    override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
        LogUtil.d(TAG, "错误！errCode: $errCode, errMsg: $errMsg")
        // Only -2301 closes the screen. Any other error toasts and exits the SDK room without
        // running clear.
        if (-2301 == errCode) {
            toast("直播间已关闭！")
            onClose()
        } else {
            toast("错误！errCode: $errCode, errMsg: $errMsg")
            mRoomSdk.exitRoom(null)
        }
    }

    override fun onWarning(warningCode: Int, warningMsg: String?, extraInfo: Bundle?) {
        LogUtil.d(TAG, "警告！code: $warningCode, msg: $warningMsg")
        // Every warning is shown to the user as well as logged.
        toast("警告！code: $warningCode, msg: $warningMsg")
    }

    override fun onDebugLog(log: String?) {
        LogUtil.d(TAG, log)
    }

    override fun onRoomDestroy(roomID: String?) {
        // Only a toast; the room is not exited here.
        toast("房间已解散")
    }

    override fun onAnchorEnter(anchorInfo: AnchorInfo?) {
        // Anchors without a user id are ignored.
        if (null == anchorInfo?.userID)
            return;
        val remoteView = mLiveView.linkMicVideoView
        // An anchor that enters again is not added twice, but its remote view is started again.
        if (!mPusherList.any { it.userID.equals(anchorInfo.userID, true) }) {
            mPusherList.add(anchorInfo)
        }
        mLiveView.displayAudienceVideoLoading()
        mRoomSdk.startRemoteView(anchorInfo, remoteView, object : IMLVBLiveRoomListener.PlayCallback {
            override fun onBegin() {
                mLiveView.displayAudienceVideoView()
            }

            override fun onError(errCode: Int, errInfo: String) {
                toast("出现错误，连麦被终止")
                // A playback error is handled as if the anchor had left.
                onAnchorExit(anchorInfo) //出现错误按结束处理
            }

            override fun onEvent(event: Int, param: Bundle) {}
        })
        if (mPusherList.size > 0) {
            mIsBeingLinkMic = true
        }
    }

    override fun onAnchorExit(anchorInfo: AnchorInfo?) {
        val iter = mPusherList.iterator()
        while (iter.hasNext()) {
            val info = iter.next()
            // Only the first entry with the same user id is removed. The remote view is stopped
            // and hidden even when no entry matched.
            if (anchorInfo!!.userID.equals(info.userID, true)) {
                iter.remove() //从pusherList中移除
                break
            }
        }
        mRoomSdk.stopRemoteView(anchorInfo) //停止播放远端视频
        mLiveView.hideAudienceVideoView()
        if (mPusherList.size == 0) {
            mIsBeingLinkMic = false //更新当前连麦状态
        }
    }

    override fun onRequestJoinAnchor(anchorInfo: AnchorInfo, user: LiveUserBean?) {}

    override fun onKickoutJoinAnchor() {
        toast("你被踢出了连麦")
        // Clears the local link the same way as finishing it by hand.
        stopLinkMic()
    }

    override fun onRequestRoomPK(anchorInfo: AnchorInfo, user: LiveUserBean?) {}

    override fun onQuitRoomPK(anchorInfo: AnchorInfo) {}

    override fun onRequestLiverPK(anchorInfo: AnchorInfo, user: LiveUserBean) {}

    override fun onQuitLiverPK(anchorInfo: AnchorInfo) {}

    override fun onPKEvent(sendId: String, pkEvent: IMPKEvent) {
        // Every "u" in the sender id is removed before comparing, so "u123" matches liver id
        // "123". PK events from other senders are ignored.
        if (sendId.replace("u", "") == mRoomInfo.liver?.id) {
            mLiveView.onPKEvent(pkEvent)
        }
    }

    /**
     * Forwards IM group events to the room view. Admin, mute and kick events also check whether
     * they target this viewer.
     */
    private inner class LiveEventListener : LiveIM.LiveEventListener {
        override fun onTextMessage(sender: LiveUserBean, text: IMLiveText) {
            mLiveView.onTextMessage(sender, text)
        }

        override fun onGiftMessage(sender: LiveUserBean, gift: IMLiveGift) {
            mLiveView.onGiftMessage(sender, gift)
        }

        override fun onGuardMessage(sender: LiveUserBean, guard: IMLiveGuard) {
            mLiveView.onGuardMessage(sender, guard)
        }

        override fun onRedPackageMessage(redPacketBean: RedPacketBean) {
            mLiveView.onRedPackageMessage(redPacketBean)
        }

        override fun onSetAdminMessage(opUser: LiveUserBean, setAdmin: IMSetAdmin) {
            // Only a change to this viewer's own admin state is stored, pushed to the SDK profile
            // and shown; changes for other users show nothing.
            if (mRoomInfo.user.id == setAdmin.user.id) {
                mRoomInfo.user.admin = if (setAdmin.isAdmin) 1 else 0
                mRoomSdk.updateUser(mRoomInfo.user)
                mLiveView.onSetAdminMessage(opUser, setAdmin)
            }
        }

        override fun onMuteMessage(opUser: LiveUserBean, mute: IMLiveMute) {
            if (mRoomInfo.user.id == mute.user.id) {
                // Only a mute of this viewer toggles its input, but the room always sees the mute
                // message.
                mLiveView.setMute(mute.isMute)
            }
            mLiveView.onMuteMessage(opUser, mute)
        }

        override fun onKickMessage(opUser: LiveUserBean, kick: LiveUserBean) {
            if (mRoomInfo.user.id == kick.id) {
                // The kicked-out flow runs only when this viewer is the target; everyone sees the
                // message.
                mLiveView.onKickedOut()
            }
            mLiveView.onKickMessage(opUser, kick)
        }

        override fun onPKEvent(pkEvent: IMPKEvent) {
            mLiveView.onPKEvent(pkEvent)
        }

        override fun onUserEnter(userList: List<LiveUserBean>) {
            mLiveView.onUserEnter(userList)
        }

        override fun onUserLeave(user: LiveUserBean) {
            mLiveView.onUserLeave(user)
        }

        override fun onFinishLive(senderId: String, liveInfo: LiveInfoBean) {
            // The finish cover shows the live summary, and the next back press leaves the screen.
            mLiveView.finishLive(liveInfo)
            mIsFinish = true
        }
    }

    override fun onAnchorTicket(num: Int) {

    }

}

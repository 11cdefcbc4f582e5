/*
 * Builds the streamer's overlay for a live room: it inflates one layout, wires its buttons so taps
 * go to a LiveActionListener, and takes room data, chat and IM events, gifts, red packets and PK
 * or link-mic changes through public methods. The view shares state across these paths: the loaded
 * room, the ticket and guard counters, and flags that track which panels are open. setListener and
 * updateRoomInfo should run first, because click handlers do nothing without a listener or a room.
 * updateRoomInfo also starts a one-second timer on a background executor; the timer posts the
 * elapsed time to the UI and stops itself once the hosting Activity is destroyed. During link-mic
 * and PK, the main video view is moved between the room layout and the PK row.
 */
package com.obtarel.livelibrary.widget.live.liver

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.obtarel.baselibrary.ext.hourFormat
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.minuteFormat
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.IMLiveGift
import com.obtarel.livelibrary.bean.IMLiveGuard
import com.obtarel.livelibrary.bean.IMLiveMute
import com.obtarel.livelibrary.bean.IMLiveText
import com.obtarel.livelibrary.bean.IMSetAdmin
import com.obtarel.livelibrary.bean.LiveInfoBean
import com.obtarel.livelibrary.bean.LiveRedPacketBean
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.bean.PKEvent
import com.obtarel.livelibrary.bean.RedPacketBean
import com.obtarel.livelibrary.bean.RoomInfoBean
import com.obtarel.livelibrary.widget.LiveGiftView
import com.obtarel.livelibrary.widget.LivePlayerListView
import com.tencent.liteav.beauty.TXBeautyManager
import com.tencent.liteav.demo.beauty.model.BeautyInfo
import com.tencent.liteav.demo.beauty.model.ItemInfo
import com.tencent.liteav.demo.beauty.model.TabInfo
import com.tencent.liteav.demo.beauty.view.BeautyPanel
import com.tencent.rtmp.ui.TXCloudVideoView

import kotlinx.android.synthetic.main.view_live_room_liver.view.*

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Every child widget comes from the synthetic view_live_room_liver layout, so these properties
 * only work after init() has inflated it. The host code drives the view by calling the on*,
 * display* and hide* methods from its IM and streaming callbacks.
 */
class LiveRoomView : FrameLayout {

    /**
     * Each constructor assigns this before calling init(), so it is never read before it is set.
     * It is used to inflate the layout and, in isDestroyed, to check the hosting Activity.
     */
    private lateinit var mContext: Context
    /**
     * Every call to the listener uses ?., so taps made before setListener are simply ignored.
     */
    private var mListener: LiveActionListener? = null
    /**
     * Stays null until updateRoomInfo runs. Several click handlers check it, so detail, ticket and
     * guard lists only open once a room is loaded.
     */
    private var mRoomInfo: RoomInfoBean? = null
    /**
     * Set from liver.money in updateRoomInfo and increased by addTicket. For example, a starting
     * value of 120 plus a gift of 3 × 10 gives the label "映票 150".
     */
    private var mTicketNum: ULong = 0uL
    /**
     * Only a guard message that is not a renewal adds one to this count.
     */
    private var mGuardNum = 0
    /**
     * Wall-clock milliseconds taken when the timer is scheduled. updateTime shows now minus this
     * value.
     */
    private var mStartTime = 0L
    /**
     * The handle for the one-second tick. It is cancelled when a new room is loaded or when the
     * Activity is gone.
     */
    private var mTimeSchedule: ScheduledFuture<*>? = null
    /**
     * A single thread, so timer ticks never run at the same time; ended with the screen, after which work is dropped.
     */
    private val mDataExecutor = ScheduledThreadPoolExecutor(1, ThreadPoolExecutor.DiscardPolicy())
    /**
     * Each of these three flags mirrors a visibility that its toggle method flips together with
     * the matching icon or panel.
     */
    private var mIsMoreDisplay = false
    private var mIsEnableTorch = false
    private var mIsBeautyDisplay = false
    //是否正在进行连麦
    private var mIsLinkMicLiver = false
    /**
     * Written only by enablePK, which also shows or hides the PK button.
     */
    var mIsPKEnable = false

    /**
     * True from displayAudienceVideoLoading until hideAudienceVideoView or clear().
     */
    private var mIsLinkMicAudience = false
    //是否允许连麦
    private var mIsEnableLinkMic = true

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    private fun init() {
        // Must run before the init* methods, because the synthetic view properties look up
        // children inside this view.
        inflate(mContext, R.layout.view_live_room_liver, this)
        initCommonView()
        initLiverView()
    }

    private fun initCommonView() {
        // The liver detail opens only if the loaded room has a liver.
        mLiverLayout.singleClick {
            mRoomInfo?.liver?.let {
                mListener?.openUserDetail(it)
            }
        }
        mPlayerList.setOnUserClick {
            if (mRoomInfo != null) {
                mListener?.openUserDetail(it)
            }
        }
        mLiverTicket.singleClick {
            mRoomInfo?.liver?.let {
                mListener?.openTicketList(it.id)
            }
        }
        // The guard list needs both the liver id and the room's user, so nothing opens while
        // either one is missing.
        mLiverGuard.singleClick {
            mRoomInfo?.let {
                it.liver?.let { liver ->
                    mListener?.openGuardList(liver.id, it.user)
                }
            }
        }
        mMessageButton.singleClick {
            mBottomMessageLayout.visibility = View.VISIBLE
        }
        // Sending with an empty box just closes the input bar. Otherwise the bar is closed and the
        // box cleared only when the listener calls onSuccess, so the typed text stays until then.
        mMessageSendButton.singleClick {
            val message = mMessageEdit.text.toString()
            if (message.isEmpty()) {
                mBottomMessageLayout.visibility = View.GONE
            } else {
                mListener?.sendCommentMessage(
                    msg = message,
                    mMessageBulletSwitch.isChecked
                ) {
                    mBottomMessageLayout.visibility = View.GONE
                    mMessageEdit.setText("")
                }
            }
        }
        mMailButton.singleClick {
            mListener?.openMessage()
        }
        mCloseButton.singleClick {
            mListener?.onClose()
        }
        mFinishButton.singleClick {
            mListener?.onBackHome()
        }
        mChatView.setUserClick {
            if (mRoomInfo != null) {
                mListener?.openUserDetail(it)
            }
        }
        mRedPacketFloatLayout.singleClick {
            mRedPacketView.show()
        }
        mRedPacketView.setListener {
            mListener?.openRedPacket(it)
        }
        mLinkMicLayout.singleClick {
            // Tapping while link-mic is disallowed switches back to allowed and shows the "允许连麦"
            // label; tapping while allowed switches to disallowed and shows "禁止连麦".
            if (!mIsEnableLinkMic) {
                mIsEnableLinkMic = true
                mLinkMicButton.setImageResource(R.drawable.icon_lmhd)
                mLinkMicText.text = "允许连麦"
                mListener?.onEnableLinkMic()
            } else {
                mIsEnableLinkMic = false
                mLinkMicButton.setImageResource(R.drawable.icon_jzlm)
                mLinkMicText.text = "禁止连麦"
                mListener?.onDisableLinkMic()
            }
        }
    }

    private fun initLiverView() {
        // Most menu entries first close the more-menu through toggleLiverMoreLayout and then
        // forward to the listener. Camera switch, torch and PK leave the menu as it is.
        mMoreButton.singleClick {
            toggleLiverMoreLayout()
        }
        mLiverBeautyButton.singleClick {
            // Closes the menu and opens the beauty panel, which hides mParentLayout until the
            // panel is closed.
            toggleLiverMoreLayout()
            toggleBeautyPanel()
        }
        mLiverSwitchButton.singleClick {
            mListener?.switchCamera()
        }
        mLiverTorchButton.singleClick {
            toggleTorch()
        }
        mLiverBGMButton.singleClick {
            toggleLiverMoreLayout()
            mListener?.chooseBGM()
        }
        mLiverShareButton.singleClick {
            toggleLiverMoreLayout()
            mListener?.openShare()
        }
        mLiverRedPacketButton.singleClick {
            toggleLiverMoreLayout()
            mListener?.buyRedPecket()
        }
        mLinkMicAudienceCloseButton.singleClick {
            mListener?.finishLinkMic()
        }

        mLiverLinkMicButton.singleClick {
            toggleLiverMoreLayout()
            mListener?.openLinkMicLiver()
        }

        mLiverCartButton.singleClick {
            toggleLiverMoreLayout()
            mListener?.openCart()
        }

        mLiverPKButton.singleClick {
            mListener?.requestPK()
        }
        mPKView.setListener(object : LiverPKView.PKEventListener {
            // With isOver true, the PK stops locally and the PK button comes back. Otherwise the
            // listener is asked to finish the PK, and the button stays hidden until stopPK or
            // onPKFinish shows it.
            override fun cancelPK(isOver: Boolean) {
                if (isOver) {
                    mPKView.stopPK()
                    mLiverPKButton.visibility = View.VISIBLE
                } else {
                    mListener?.finishPK()
                }
            }

            override fun sendPKEvent(pkEvent: PKEvent) {
                mListener?.sendPKEvent(pkEvent)
            }

            override fun onPKFinish() {
                mLiverPKButton.visibility = View.VISIBLE
                mListener?.onPKFinish()
            }
        })

        mPKCloseButton.singleClick {
            mListener?.quitLinkMicLiver()
        }
        // The panel's close action runs toggleBeautyPanel, so the main overlay comes back. Item
        // clicks and level changes are left to the panel, since both return false.
        mTXBeautyPanel.setOnBeautyListener(object : BeautyPanel.OnBeautyListener {
            override fun onClose(): Boolean {
                toggleBeautyPanel()
                return true
            }

            override fun onClick(
                tabInfo: TabInfo?,
                tabPosition: Int,
                itemInfo: ItemInfo?,
                itemPosition: Int
            ): Boolean {
                return false
            }

            override fun onLevelChanged(
                tabInfo: TabInfo?,
                tabPosition: Int,
                itemInfo: ItemInfo?,
                itemPosition: Int,
                beautyLevel: Int
            ): Boolean {
                return false
            }

        })

    }


    /**
     * The default empty text restores the room overlay and hides the loading label. Any other text
     * is shown alone, and mParentLayout becomes INVISIBLE, so it keeps its layout space.
     */
    fun onLoadText(text: String = "") {
        if (text.isEmpty()) {
            mParentLayout.visibility = View.VISIBLE
            mLoadText.visibility = View.GONE
        } else {
            mLoadText.text = text
            mParentLayout.visibility = View.INVISIBLE
            mLoadText.visibility = View.VISIBLE
        }
    }


    fun setListener(listener: LiveActionListener?) {
        this.mListener = listener
    }

    /**
     * Stores the room, empties the message and user views through clear(), then fills the liver
     * header. When the room has no liver, the header and guard label are hidden instead.
     */
    fun updateRoomInfo(roomInfo: RoomInfoBean) {
        this.mRoomInfo = roomInfo
        val liver = roomInfo.liver
        clear()
        if (liver == null) {
            mLiverLayout.visibility = View.INVISIBLE
            mLiverGuard.visibility = View.INVISIBLE
        } else {
            mLiverLayout.visibility = View.VISIBLE
            mLiverGuard.visibility = View.VISIBLE
            mLiverId.text = "ID: ${liver.id}"
            mLiverName.text = liver.name
            liver.userImg.loader(mLiverHeader)
            // A null money value counts as 0.
            mTicketNum = (liver.money ?: 0L).toULong()
            mGuardNum = liver.guardNum ?: 0
        }

        mLiverTicket.text = "映票 $mTicketNum"
        mLiverGuard.text = "守护 $mGuardNum"

        // A goods value of exactly 1 shows the cart button. Any other value makes it INVISIBLE.
        if (1 == roomInfo.liveInfo.goods) {
            mLiverCartButton.visibility = View.VISIBLE
        } else {
            mLiverCartButton.visibility = View.INVISIBLE
        }

        // Each newly loaded room starts with the red-packet float hidden; onRedPackageMessage
        // shows it again.
        mRedPacketFloatLayout.visibility = View.GONE
        if (liver == null) {
            mFinishLiverName.visibility = View.GONE
            mFinishLiverHeader.visibility = View.GONE
        } else {
            mFinishLiverName.visibility = View.VISIBLE
            mFinishLiverHeader.visibility = View.VISIBLE
            mFinishLiverName.text = liver.name
            liver.userImg.loader(mFinishLiverHeader)
        }

        // The first tick comes one second after scheduling, so mStartTime is already set by the
        // time updateTime reads it. Each call replaces the previous room's fixed-rate task.
        mTimeSchedule?.cancel(false)
        mTimeSchedule = mDataExecutor.scheduleAtFixedRate({
            updateTime()
        }, 1, 1, TimeUnit.SECONDS)
        mStartTime = System.currentTimeMillis()
    }

    /**
     * Resets the audience link-mic flag and empties the child views. Counters, the timer and the
     * PK state are left as they are.
     */
    fun clear() {
        mIsLinkMicAudience = false
        mPlayerList.clear()
        mChatView.clear()
        mGiftView.clear()
        mRedPacketView.clear()
        mBulletView.clear()
    }

    fun setBeautyInfo(beautyInfo: BeautyInfo? = null) {
        // A null argument falls back to the panel's own default beauty settings.
        mTXBeautyPanel.setBeautyInfo(beautyInfo ?: mTXBeautyPanel.defaultBeautyInfo)
    }

    fun setBeautyManager(beautyManager: TXBeautyManager) {
        mTXBeautyPanel.setBeautyManager(beautyManager)
    }

    fun setBeautySpecialEffects(
        tabInfo: TabInfo,
        tabPosition: Int,
        itemInfo: ItemInfo,
        itemPosition: Int
    ) {
        mTXBeautyPanel.beauty.setBeautySpecialEffects(tabInfo, tabPosition, itemInfo, itemPosition)
    }

    fun finishLive(liveInfo: LiveInfoBean) {
        mFinishText.text = "直播已结束"
        mFinishLiveTimeTitle.text = "直播时长"
        // The duration is in milliseconds and is divided down to seconds, so 3,725,000 becomes
        // 3725 before hourFormat.
        mFinishLiveTime.text = hourFormat(liveInfo.duration / 1000)
        mFinishLiveTicket.visibility = View.VISIBLE
        mFinishLiveTicket.text = liveInfo.money.toString()
        mFinishPlayerNum.visibility = View.VISIBLE
        mFinishPlayerNum.text = liveInfo.num.toString()
        // While a streamer link-mic is active, the main video is first moved back into the room
        // layout and only then is the PK layout hidden.
        if (mIsLinkMicLiver) {
            hidePKVideoView()
        }
        mParentLayout.visibility = View.GONE
        mTXBeautyPanel.visibility = View.GONE
        mLoadText.visibility = View.GONE
        mPKLayout.visibility = View.GONE
        mFinishCoverLayout.visibility = View.VISIBLE
    }

    /**
     * true shows the PK button; false removes it with GONE.
     */
    fun enablePK(enable: Boolean) {
        mIsPKEnable = enable
        mLiverPKButton.visibility = when (enable) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    fun startPK() {
        mLiverPKButton.visibility = View.GONE
        mPKView.startPK()
    }

    fun stopPK() {
        mPKView.stopPK()
        mLiverPKButton.visibility = View.VISIBLE
    }

    fun sendSystemMessage(message: String) {
        mChatView.sendSystemMessage(message)
    }

    /**
     * Every text message goes to the chat. Only messages flagged as bullets also go to the bullet
     * view.
     */
    fun onTextMessage(sender: LiveUserBean, text: IMLiveText) {
        mChatView.onTextMessage(sender, text.text)
        if (text.isBullet) {
            mBulletView.onBulletMessage(sender, text.text)
        }
    }

    fun onGiftMessage(sender: LiveUserBean, gift: IMLiveGift) {
        // The added tickets are count × the gift's unit money; for example, 5 × 20 adds 100. The
        // gift animation gets 8000, while mount animations on entry get 3000.
        addTicket(gift.count * gift.gift.money)
        mGiftView.onGiftMessage(sender, gift)
        mAnimaView.playAnime(gift.gift.gif, 8000)
    }

    fun onGuardMessage(sender: LiveUserBean, guard: IMLiveGuard) {
        addTicket(guard.guard.money)
        // A renewal adds tickets but does not raise the guard count.
        if (!guard.isRenew) {
            addGuard(1)
        }
        mChatView.onUserGuard(sender, guard)
    }

    fun onRedPackageMessage(redPacketBean: RedPacketBean) {
        mRedPacketView.onRedPacketMessage(redPacketBean)
        mRedPacketFloatLayout.visibility = View.VISIBLE
        // The notify view's click handler is replaced with every red-packet message, and it opens
        // the same red-packet view as the float.
        mNotifyView.singleClick {
            mRedPacketView.show()
        }
        mNotifyView.onNotifyMessage("${redPacketBean.userName}在直播间发红包啦！快去抢啊~")
    }

    fun refreshFloatRedPacket() {
        // The float stays visible while any red packet is still unopened.
        mRedPacketFloatLayout.visibility =
            if (mRedPacketView.isAllOpen()) View.GONE else View.VISIBLE
    }

    fun onSetAdminMessage(opUser: LiveUserBean, setAdmin: IMSetAdmin) {
        mChatView.onUserAdmin(opUser, setAdmin.isAdmin)
    }

    fun onMuteMessage(opUser: LiveUserBean, mute: IMLiveMute) {
        mChatView.onMuteUser(opUser, mute)
    }

    fun onKickMessage(opUser: LiveUserBean, kick: LiveUserBean) {
        mChatView.onKickUser(opUser, kick)
    }

    fun onUserEnter(user: LiveUserBean) {
        mChatView.onUserEnter(user)
        mPlayerList.onUserEnter(user)
        mEnterView.onUserEnter(user)
        // The mount animation plays only for users who have a mount.
        if (user.mount != null) {
            mAnimaView.playAnime(user.mount, 3000)
        }
    }

    fun onUserEnter(userList: List<LiveUserBean>) {
        mChatView.onUserEnter(userList)
        mPlayerList.onUserEnter(userList)
        mEnterView.onUserEnter(userList)
        // All mounts are passed, including null entries for users who have none.
        mAnimaView.playAnime(userList.map { it.mount }, 3000)
    }

    fun onUserLeave(user: LiveUserBean) {
        mPlayerList.onUserLeave(user)
    }

    fun onUserLeave(userList: List<LiveUserBean>) {
        mPlayerList.onUserLeave(userList)
    }

    fun onAnchorTicket(num: Int) {
        mPKView.onAnchorTicket(num)
    }

    fun onBackPressed(): Boolean {
        // Back presses are handled in this order: the red-packet view first, then the more-menu.
        // Returning false lets the host handle the press.
        return when {
            mRedPacketView.isDisplay() -> {
                mRedPacketView.dismiss()
                true
            }
            mIsMoreDisplay -> {
                toggleLiverMoreLayout()
                true
            }
            else -> false
        }
    }

    fun onEnableTorchFailed() {
        // Resets the flag and the icon so that the next tap tries to turn the torch on again.
        mIsEnableTorch = false
        mLiverTorchImg.setImageResource(R.drawable.icon_sgd_close_4_2_6_5)
    }

    /**
     * These getters hand the video views to the host so it can attach the streaming SDK's render
     * targets.
     */
    val mainVideoView: TXCloudVideoView get() = mMainVideoView

    val linkMicVideoView: TXCloudVideoView get() = mLinkMicVideoView

    val pkVideoView: TXCloudVideoView get() = mPKVideoView

    /**
     * 观众连麦时视频加载中
     */
    fun displayAudienceVideoLoading() {
        mIsLinkMicAudience = true
        // The loading label stays visible until displayAudienceVideoView hides it and shows the
        // close button.
        mLinkMicAudienceLayout.visibility = View.VISIBLE
        mLinkMicAudienceLoadText.visibility = View.VISIBLE
        mLinkMicAudienceLoadText.text = "加载中……"
    }

    /**
     * 观众连麦时视频加载完毕
     */
    fun displayAudienceVideoView() {
        mLinkMicAudienceLoadText.visibility = View.GONE
        mLinkMicAudienceCloseButton.visibility = View.VISIBLE
    }

    /**
     * 隐藏观众连麦视频
     */
    fun hideAudienceVideoView() {
        mIsLinkMicAudience = false
        mLinkMicAudienceLayout.visibility = View.GONE
    }

    /**
     * 主播连麦时视频加载中
     */
    fun displayPKVideoLoading() {
        mIsLinkMicLiver = true
        mPKView.startLinkMic()
        // Android lets a view have only one parent, so it is detached first; addView would throw
        // if it still had one.
        mMainVideoView.removeParent()
        // Width 0 with weight 1 makes the main video share the PK row by weight with the row's
        // other children. Index 0 places it first.
        val params = LinearLayout.LayoutParams(0, MATCH_PARENT).apply {
            weight = 1f
        }
        mPKVideoLayout.addView(mMainVideoView, 0, params)
        mPKLayout.visibility = View.VISIBLE
        mPKLoadText.visibility = View.VISIBLE
        mPKLoadText.text = "加载中……"
    }

    /**
     * 主播连麦时视频加载完毕
     */
    fun displayPKVideoView() {
        mPKLoadText.visibility = View.GONE
        // The PK button becomes usable only once the link-mic video has loaded.
        enablePK(true)
    }

    /**
     * 隐藏主播连麦视频，主画面移回直播间
     */
    fun hidePKVideoView() {
        // Undoes displayPKVideoLoading. It turns PK off, stops link-mic in mPKView, and puts the
        // main video back at index 0 of mLiveRoomLayout, filling the layout. At index 0 it is
        // drawn beneath the overlay children.
        enablePK(false)
        mIsLinkMicLiver = false
        mPKView.stopLinkMic()
        mPKLayout.visibility = View.GONE
        mMainVideoView.removeParent()
        val params = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        mLiveRoomLayout.addView(mMainVideoView, 0, params)
    }

    val giftView: LiveGiftView get() = mGiftView

    val playerView: LivePlayerListView get() = mPlayerList

    /**
     * Passes on the event currently held by mPKView.
     */
    val pkEvent: PKEvent get() = mPKView.event

    private fun toggleLiverMoreLayout() {
        // Switches the more-menu between shown and hidden and swaps the button's selected icon to
        // match.
        if (!mIsMoreDisplay) {
            mIsMoreDisplay = true
            mMoreButton.setImageResource(R.drawable.icon_selected_gd_4_2_6_5)
            mLiverMenuLayout.visibility = View.VISIBLE
        } else {
            mIsMoreDisplay = false
            mMoreButton.setImageResource(R.drawable.icon_gd)
            mLiverMenuLayout.visibility = View.GONE
        }
    }

    private fun toggleBeautyPanel() {
        // The beauty panel and the main overlay are never visible at the same time through this
        // toggle.
        if (!mIsBeautyDisplay) {
            mIsBeautyDisplay = true
            mTXBeautyPanel.visibility = View.VISIBLE
            mParentLayout.visibility = View.GONE
        } else {
            mIsBeautyDisplay = false
            mTXBeautyPanel.visibility = View.GONE
            mParentLayout.visibility = View.VISIBLE
        }
    }

    private fun toggleTorch() {
        // Flips the flag and the icon, then tells the listener the new state. If turning the torch
        // on fails, the host calls onEnableTorchFailed to reset them.
        if (!mIsEnableTorch) {
            mIsEnableTorch = true
            mLiverTorchImg.setImageResource(R.drawable.icon_sgd_open_4_2_6_5)
            mListener?.openTorch(mIsEnableTorch)
        } else {
            mIsEnableTorch = false
            mLiverTorchImg.setImageResource(R.drawable.icon_sgd_close_4_2_6_5)
            mListener?.openTorch(mIsEnableTorch)
        }
    }

    /**
     * The same amount is also sent to mPKView, so the PK score and the ticket label move together.
     */
    private fun addTicket(addNum: Int) {
        this.mTicketNum += addNum.toUInt()
        mPKView.onSelfTicket(addNum)
        mLiverTicket.text = "映票 $mTicketNum"
    }

    private fun addGuard(addNum: Int) {
        this.mGuardNum += addNum
        mLiverGuard.text = "守护 $mGuardNum"
    }

    /**
     * Runs on the mDataExecutor thread, not the UI thread. It stops its own schedule and the
     * thread once the hosting Activity is destroyed; cancel(false) lets a tick already running
     * finish.
     */
    private fun updateTime() {
        // Once the Activity is destroyed, the tick cancels its own schedule and shuts the executor
        // down, so no later ticks run.
        if (isDestroyed()) {
            this.mTimeSchedule?.cancel(false)
            mDataExecutor.shutdown()
            return
        }
        mRedPacketView.onTimeChanged()
        // The value is elapsed whole seconds; for example, 125,000 ms gives 125 for minuteFormat.
        // The text is built on the executor thread and set on the UI thread through post.
        val time = minuteFormat((System.currentTimeMillis() - mStartTime) / 1000)
        post {
            mLiveTime.text = time
        }
        mPKView.onTimeChanged()
    }

    private fun isDestroyed(): Boolean {
        // Only an Activity context can be detected as destroyed. Any other context returns false,
        // so the timer keeps running.
        return mContext is Activity && (mContext as Activity).isDestroyed
    }

    /**
     * Holds the callbacks the view forwards to. Every callback is invoked from a click handler or
     * from the PK, red-packet or beauty listeners set up in the init methods.
     */
    interface LiveActionListener {
        fun onClose()
        fun onBackHome()
        fun openMessage()

        //分享
        fun openShare()

        //红包
        fun openRedPacket(rp: LiveRedPacketBean)

        //购买红包
        fun buyRedPecket()

        //开启手电筒
        fun openTorch(enable: Boolean)

        //切换摄像头
        fun switchCamera()

        //选择背景音乐
        fun chooseBGM()

        /**
         * Called from the liver header, the player list and the chat, each only after a room is
         * loaded.
         */
        fun openUserDetail(user: LiveUserBean)
        fun openTicketList(liverId: String)
        fun openGuardList(liverId: String, player: LiveUserBean)
        fun onEnableLinkMic()
        fun onDisableLinkMic()

        //打开连麦列表
        fun openLinkMicLiver()

        //打开购物车页面
        fun openCart()

        //发送评论
        fun sendCommentMessage(msg: String, isBullet: Boolean, onSuccess: () -> Unit)

        //请求PK
        fun requestPK()

        //发送PK事件
        fun sendPKEvent(pkEvent: PKEvent)

        //取消PK
        fun finishPK()

        //PK结束
        fun onPKFinish()

        //取消连麦
        fun quitLinkMicLiver()

        /**
         * Triggered by the audience link-mic close button. The PK close button calls
         * quitLinkMicLiver instead.
         */
        fun finishLinkMic()
    }
}

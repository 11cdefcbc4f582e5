/*
 * Hosts the live-room screen: it inflates one layout, routes each button and list tap to a
 * LiveActionListener, and shows room, chat, gift, red-packet, PK and link-mic events pushed in
 * from outside. updateRoomInfo must run first for each room, because it stores the RoomInfoBean
 * that most handlers read, resets every child view through clear(), and starts a one-second timer
 * that ticks red-packet countdowns. Movie rooms (roomType 5) move the main video view into the
 * movie layout, and clear() moves it back. finishLive switches to the end cover, using the entry
 * time and spend total collected since the last updateRoomInfo.
 */
package com.obtarel.livelibrary.widget.live.player

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.obtarel.baselibrary.ext.finish
import com.obtarel.baselibrary.ext.hourFormat
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.IMLiveGift
import com.obtarel.livelibrary.bean.IMLiveGuard
import com.obtarel.livelibrary.bean.IMLiveMute
import com.obtarel.livelibrary.bean.IMLiveText
import com.obtarel.livelibrary.bean.IMPKEvent
import com.obtarel.livelibrary.bean.IMSetAdmin
import com.obtarel.livelibrary.bean.LiveInfoBean
import com.obtarel.livelibrary.bean.LiveRedPacketBean
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.bean.RedPacketBean
import com.obtarel.livelibrary.bean.RoomInfoBean
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.view_live_room_player.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource

/**
 * 直播间
 */
class LiveRoomView : FrameLayout {

    /**
     * Set in every constructor before init() runs, so inflation and isDestroyed() can rely on it.
     */
    private lateinit var mContext: Context

    private var mListener: LiveActionListener? = null   //界面事件监听

    private var mRoomInfo: RoomInfoBean? = null //房间信息
    /**
     * Unsigned counter seeded from user.money in updateRoomInfo and raised by gift and guard
     * events through addTicket.
     */
    private var mTicketNum: ULong = 0uL //映票数量
    private var mGuardNum = 0 //守护数量
    /**
     * Only setMute writes it; the send button checks it so a muted user's text is discarded
     * locally instead of reaching the listener.
     */
    private var mIsMute = false // 是否被禁言

    /**
     * Stamped by updateRoomInfo; finishLive subtracts it from the current time to show how long
     * the viewer watched.
     */
    private var mEnterTime = 0L //进入直播间时间戳：毫秒
    /**
     * Diamonds spent in this room: seeded for paid rooms in updateRoomInfo, increased by
     * renewRoomSpend, and shown by finishLive when non-zero.
     */
    private var mRoomSpend = 0L //房间消耗：钻石

    /**
     * True between displayAudienceVideoLoading and hideAudienceVideoView or clear; it decides
     * whether tapping the link-mic area requests or ends link mic.
     */
    private var mIsLinkMicAudience :Boolean = false //是否处于连麦观众状态

    /**
     * Toggled by taps on the main video, but only in movie rooms.
     */
    private var mIsShowFullScreenBtn = false    //是否显示电影全屏按钮

    /**
     * All three constructors store the context and then call init(), so the view works the same
     * whether it is built in code or inflated from XML.
     */
    constructor(context: Context) : super(context) {
        this.mContext = context
        init()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        this.mContext = context
        init()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr){
        this.mContext = context
        init()
    }

    /**
     * The layout must be inflated before the init helpers run, because they attach listeners to
     * its synthetic child views.
     */
    private fun init(){
        inflate(mContext,R.layout.view_live_room_player,this)
        initCommonView()
        initPlayerView()
    }

    /**
     * 初始化通用界面
     */
    private fun initCommonView(){
        // A tap on the video only matters in movie rooms, where it shows or hides the full-screen
        // button.
        mMainVideoView.singleClick {
            onVideoClick()
        }
        mLiverLayout.singleClick {
            // Copying the mutable property into a local lets the null check smart-cast; nothing
            // happens before updateRoomInfo or when the room has no liver.
            val roomInfo = mRoomInfo
            if(null != roomInfo){
                val liver = roomInfo.liver
                if(null != liver){
                    mListener?.openUserDetail(liver)
                }
            }
        }
        mLiverFollow.singleClick {
            val roomInfo = mRoomInfo
            if(null != roomInfo){
                val liver = roomInfo.liver
                if(null != liver){
                    val user = roomInfo.user
                    // Passes the current follow state (userLike == 1), not the wanted one; the
                    // button text changes only when onFollowStatusChanged is called later.
                    mListener?.followUser(liver.id,1 == user.userLike)
                }
            }
        }
        // Taps on the online list are ignored until a room has been loaded.
        mPlayerList.setOnUserClick { user ->
            if(null != mRoomInfo){
                mListener?.openUserDetail(user)
            }
        }
        mLiverTicket.singleClick {
            val roomInfo = mRoomInfo
            if(null != roomInfo){
                val liver = roomInfo.liver
                if(null != liver){
                    mListener?.openTicketList(liver.id)
                }
            }
        }
        mLiverGuard.singleClick {
            val roomInfo = mRoomInfo
            if(null != roomInfo){
                val liver = roomInfo.liver
                if(null != liver){
                    mListener?.openGuardList(liver.id,roomInfo.user)
                }
            }
        }
        // Opens the input panel; the send button below is the only code here that closes it.
        mMessageButton.singleClick {
            mBottomMessageLayout.visibility = View.VISIBLE
        }
        mMessageSendButton.singleClick {
            val dataStr = mMessageEdit.text.toString()
            // Sending empty text just closes the panel without calling the listener.
            if(dataStr.isEmpty()){
                mBottomMessageLayout.visibility = View.GONE
            }else{
                // A muted user gets a toast, and the panel is closed and emptied, so the text is
                // dropped.
                if(mIsMute){
                    toast("你被禁言了，无法发出消息")
                    mBottomMessageLayout.visibility = View.GONE
                    mMessageEdit.setText("")
                }else{
                    // The panel closes and the field empties only when the listener calls
                    // onSuccess, so a failed send keeps the typed text.
                    mListener?.sendCommentMessage(dataStr,mMessageBulletSwitch.isChecked){
                        mBottomMessageLayout.visibility = View.GONE
                        mMessageEdit.setText("")
                    }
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
        mChatView.setUserClick { user ->
            if(null != mRoomInfo){
                mListener?.openUserDetail(user)
            }
        }
        // The floating red-packet button and the notify banner set in onRedPackageMessage both
        // open the same red-packet view.
        mRedPacketFloatLayout.singleClick {
            mRedPacketView.show()
        }
        mRedPacketView.setListener {
            mListener?.openRedPacket(it)
        }
        // A single button works both ways, choosing by mIsLinkMicAudience, which this view sets
        // only when the host calls displayAudienceVideoLoading or hideAudienceVideoView.
        mLinkMicLayout.singleClick {
            if(!mIsLinkMicAudience){
                mListener?.requestLinkMic()
            }else{
                mListener?.finishLinkMic()
            }
        }
    }

    /**
     * 初始化视频界面
     */
    private fun initPlayerView(){
        mCartButton.singleClick {
            mListener?.openCart()
        }
        mGiftButton.singleClick {
            mListener?.chooseGift()
        }
        mRedPacketButton.singleClick {
            mListener?.buyRedPecket()
        }
        mForwardButton.singleClick {
            mListener?.openShare()
        }
        // Only asks to enter full screen; this view has no code path that calls
        // setFullScreen(false).
        mFullScreenButton.singleClick {
            mListener?.setFullScreen(true)
        }
        // Users tapped in the PK panel go to the same user-detail callback as the other lists,
        // without the room check the other lists use.
        mPKView.setListener(object : PlayerPKView.PKListener{
            override fun onUserClick(user: LiveUserBean) {
                mListener?.openUserDetail(user)
            }
        })
    }

    /**
     * 改变载入状态
     */
    fun onLoadText(text: String = ""){
        // Called with no argument (empty text), it hides the loading label and shows the room; any
        // text shows the label and makes the room INVISIBLE, so its layout space is kept.
        if(text.isEmpty()){
            mParentLayout.visibility = View.VISIBLE
            mLoadText.visibility = View.GONE
        }else{
            mLoadText.text = text
            mParentLayout.visibility = View.INVISIBLE
            mLoadText.visibility = View.VISIBLE
        }
    }
    /**
     * 直播间事件监听
     */
    fun setListener(listener: LiveActionListener?) {
        this.mListener = listener
    }

    /**
     * 更新加载直播间数据
     */
    fun updateRoomInfo(roomInfo: RoomInfoBean){
        // Must be assigned before isMovieRoom() and checkHandle() below, since both read
        // mRoomInfo.
        mRoomInfo = roomInfo
        val liver = roomInfo.liver  //主播信息
        val user = roomInfo.user    //当前用户信息
        // A missing balance starts the ticket counter at 0; the guard count falls back to 0 the
        // same way.
        mTicketNum = (user.money ?: 0L).toULong()
        mGuardNum = user.guardNum ?: 0
        mEnterTime = System.currentTimeMillis()

                // Only a paid room of type 4 starts with its masonry price, e.g. masonry 50 gives
                // mRoomSpend 50; any other room starts at 0.
                mRoomSpend = if(4 == roomInfo.liveInfo.roomType && roomInfo.isPay){  //付费看播记录房间消耗
            roomInfo.liveInfo.masonry
        }else {
            0
        }
        // Resets state from any earlier room: link-mic flag, lists, chat, gifts, bullets, PK,
        // video placement and the old timer.
        clear()
        // The movie check comes after clear(), because clear() has just moved the video back into
        // the live-room layout.
        if(isMovieRoom()){ //播放电影，隐藏主播信息
            mLiverLayout.visibility = View.GONE
            mLiverGuard.visibility = View.GONE
            mLinkMicLayout.visibility = View.GONE
            //将主播界面放到电影界面
            addToMovieLayout()
        }else {
            // a movie room shown before on this view hid it
            mLinkMicLayout.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the header's space, so the rest of the row does not
            // shift when no liver is sent.
            if(null == liver){  //无主播信息
                mLiverLayout.visibility = View.INVISIBLE
                mLiverGuard.visibility = View.INVISIBLE
            }else{
                mLiverLayout.visibility = View.VISIBLE
                mLiverGuard.visibility = View.VISIBLE
                mLiverId.text = "ID: ${liver.id}"
                mLiverName.text = liver.name
                loader(liver.userImg,mLiverHeader)
            }
        }

        mLiverTicket.text = "映票 $mTicketNum"
        mLiverGuard.text = "守护 $mGuardNum"

        // Only goods == 1 shows the cart; any other value hides it.
        if(1 == roomInfo.liveInfo.goods){ //是否有商品信息，有则显示商品购买按钮
            mCartButton.visibility = View.VISIBLE
        }else{
            mCartButton.visibility = View.GONE
        }
        // Every new room starts with the floating red packet hidden until onRedPackageMessage or
        // refreshFloatRedPacket shows it.
        mRedPacketFloatLayout.visibility = View.GONE  //初始化隐藏悬浮红包按钮

        // The end cover is filled in now, so finishLive only has to add totals; the follow button
        // is refreshed only when a liver exists.
        if(null == liver){ //无主播信息

            mFinishLiverName.visibility = View.GONE
            mFinishLiverHeader.visibility = View.GONE
        }else {
            mFinishLiverName.visibility = View.VISIBLE
            mFinishLiverHeader.visibility = View.VISIBLE
            mFinishLiverName.text = liver.name
            loader(liver.userImg,mFinishLiverHeader)
            applyFollow(user)
        }

        // The update task runs every second, first after one second, on the single background
        // thread of mDataExecutor rather than the main thread. It stops itself and the thread in
        // updateTime once the hosting Activity is destroyed.
        mTimeSchedule = mDataExecutor.scheduleAtFixedRate(
            {updateTime()},1,1, TimeUnit.SECONDS
        )

        // Runs last, so a mute or kick flag on the user applies after the room UI has been set up.
        checkHandle()
    }
    /**
     * 清除所有聊天、礼物、用户列表等数据
     */
    fun clear(){
        // Reset before the views are cleared, so a later tap on the link-mic area asks to join
        // instead of to leave.
        mIsLinkMicAudience = false
        mPlayerList.clear()
        mChatView.clear()
        mGiftView.clear()
        mRedPacketView.clear()
        mBulletView.clear()
        mPKView.clear()
                // Also restores the link-mic button icon and label to the not-connected state.
                hideAudienceVideoView()
        removeToMovieLayout()
        // Hands the previous room's timer to finish() before updateRoomInfo schedules a new one.
        mTimeSchedule.finish()
    }
    /**
     * 更新直播间消耗
     */
    fun renewRoomSpend(spend: Long){
        // Adds to the running total, e.g. 50 seeded plus renewRoomSpend(20) shows 70 diamonds in
        // finishLive.
        this.mRoomSpend += spend
    }
    /**
     * 直播结束
     */
    fun finishLive(liveInfo: LiveInfoBean? = null){
        //付费直播结束显示直播间消耗
        if (0L != mRoomSpend) {
            // Any non-zero total is shown, including totals from renewRoomSpend in rooms that
            // started at 0.
            mFinishRoomSpend.text = "共计消费${mRoomSpend}钻石"
            mFinishRoomSpend.visibility = View.VISIBLE
        }else {
            mFinishRoomSpend.visibility = View.GONE
        }
        //观看结束还是直播结束
        if (null == liveInfo) { //观看结束
            mFinishText.text = "观看已结束"
            mFinishLiveTimeTitle.text = "观看时长"
            // Watch time in milliseconds; e.g. 125000 ms becomes 125 seconds before hourFormat.
            val spendTime = System.currentTimeMillis() - mEnterTime
            mFinishLiveTime.text = spendTime.div(1000).hourFormat()
            mFinishLiveTicket.visibility = View.GONE
            mFinishPlayerNum.visibility = View.GONE
        } else {    //直播结束
            mFinishText.text = "直播已结束"
            mFinishLiveTimeTitle.text = "直播时长"
            // The server duration is also divided by 1000, so it is treated as milliseconds like
            // the local watch time.
            mFinishLiveTime.text = liveInfo.duration.div(1000)
                    .hourFormat()
            mFinishLiveTicket.visibility = View.VISIBLE
            mFinishLiveTicket.text = liveInfo.money.toString()
            mFinishPlayerNum.visibility = View.VISIBLE
            mFinishPlayerNum.text = liveInfo.num.toString()
        }

        // The room, loading label, blur and PK panel are hidden so that only the end cover
        // remains.
        mParentLayout.visibility = View.GONE
        mLoadText.visibility = View.GONE
        mBlurLayout.visibility = View.GONE
        mPKView.visibility = View.GONE
        mFinishCoverLayout.visibility = View.VISIBLE
    }
    /**
     * 开启模糊
     */
    fun startBlur(){
        // Made visible before blurring starts; pauseBlur does the reverse order.
        mBlurLayout.visibility = View.VISIBLE
        mBlurLayout.startBlur()
    }
    /**
     * 关闭模糊
     */
    fun pauseBlur(){
        // Blurring is paused before the layout is hidden.
        mBlurLayout.pauseBlur()
        mBlurLayout.visibility = View.GONE
    }
    /**
     * 关注状态改变
     */
    fun onFollowStatusChanged(){
        val roomInfo = mRoomInfo
        if(null != roomInfo){
            // Flips the local flag (1 becomes 0, any other value becomes 1) and redraws the
            // button; no request is sent from here.
            val user = roomInfo.user
            //修改当前用户是否关注状态
            user.userLike = if(1 == user.userLike){
                0
            }else {
                1
            }
            applyFollow(user)
        }
    }
    /**
     * 系统消息
     */
    fun sendSystemMessage(message: String){
        mChatView.sendSystemMessage(message)
    }
    /**
     * 用户发言
     */
    fun onTextMessage(sender: LiveUserBean, msg: IMLiveText){
        mChatView.onTextMessage(sender,msg.text)
        // Every text goes to the chat; only bullet messages also go to the overlay.
        if(msg.isBullet){
            //发送弹幕
            mBulletView.onBulletMessage(sender,msg.text)
        }
    }
    /**
     * 礼物
     */
    fun onGiftMessage(sender: LiveUserBean,gift: IMLiveGift){
        // Adds count times unit price, e.g. 3 gifts at 10 add 30 to the ticket label.
        addTicket(gift.count * gift.gift.money)
        mGiftView.onGiftMessage(sender,gift)
        //播放动画
        mAnimaView.playAnime(gift.gift.gif,8000)
    }
    /**
     * 守护
     */
    fun onGuardMessage(sender: LiveUserBean, guard: IMLiveGuard){
        addTicket(guard.guard.money)
        //非续费添加守护数量
        if(!guard.isRenew){
            // A renewal still adds its price to tickets but does not raise the guard count.
            addGuard(1)
        }
        mChatView.onUserGuard(sender,guard)
    }
    /**
     * 暂停消息提醒
     */
    fun stopRedPackageNotify(){
        mNotifyView.stopNotify()
    }
    /**
     * 红包
     */
    fun onRedPackageMessage(redPacketBean: RedPacketBean){
        mRedPacketView.onRedPacketMessage(redPacketBean)
        mRedPacketFloatLayout.visibility = View.VISIBLE
        // Rebinds the banner click on every red packet; all bindings open the same red-packet
        // view.
        mNotifyView.singleClick {
            mRedPacketView.show()
        }
        mNotifyView.onNotifyMessage("${redPacketBean.userName}在直播间发红包啦！快去抢啊~")
    }
    /**
     * PK
     */
    fun onPKEvent(pkEvent: IMPKEvent){
        mPKView.onPKEvent(pkEvent)
    }
    /**
     * 更新悬浮红包状态
     */
    fun refreshFloatRedPacket(){
        // Keeps the floating button only while some red packet in the view is still unopened.
        mRedPacketFloatLayout.visibility = if(mRedPacketView.isAllOpen()){ //当前页面没有待开的红包了
            View.GONE
        }else{
            View.VISIBLE
        }
    }
    /**
     * 设置管理员
     */
    fun onSetAdminMessage(opUser:LiveUserBean, setAdmin: IMSetAdmin){
        mChatView.onUserAdmin(opUser,setAdmin.isAdmin)
    }
    /**
     * 禁言用户信息
     */
    fun onMuteMessage(opUser: LiveUserBean, mute: IMLiveMute){
        mChatView.onMuteUser(opUser,mute)
    }
    /**
     * 踢出用户信息
     */
    fun onKickMessage(opUser: LiveUserBean,kick: LiveUserBean){
        mChatView.onKickUser(opUser,kick)
    }
    /**
     * 更新禁言状态
     */
    fun setMute(isMute: Boolean){
        // The listener is told first, then the flag and the input field change; while muted, the
        // field is disabled and shows a hint.
        mListener?.onMute(isMute)
        mIsMute = isMute
        if(isMute){
            mMessageEdit.isEnabled = false
            mMessageEdit.hint = "你被禁言了"
        }else {
            mMessageEdit.isEnabled = true
            mMessageEdit.hint = ""
        }
    }
    /**
     * 被踢出直播间
     */
    fun onKickedOut(){
        mListener?.onKickedOut()
    }
    /**
     * 进入用户
     */
    fun onUserEnter(user: LiveUserBean){
        // One arrival goes to chat, the online list and the entry banner; a mount animation plays
        // only when the user has one.
        mChatView.onUserEnter(user)
        mPlayerList.onUserEnter(user)
        //进入提醒
        mEnterView.onUserEnter(user)
        //坐骑
        if(null != user.mount){
            mAnimaView.playAnime(user.mount,3000)
        }
    }
    /**
     * 进入用户列表
     */
    fun onUserEnter(userList: List<LiveUserBean>){
        // The list version passes every user's mount to playAnime, including null ones, unlike the
        // single-user version.
        mChatView.onUserEnter(userList)
        mPlayerList.onUserEnter(userList)
        //进入提醒
        mEnterView.onUserEnter(userList)
        //坐骑
        mAnimaView.playAnime(userList.map {
            it.mount
        },3000)
    }
    /**
     * 离开直播间
     */
    fun onUserLeave(user: LiveUserBean){
        mPlayerList.onUserLeave(user)
    }
    /**
     * 离开用户列表
     */
    fun onUserLeave(userList: List<LiveUserBean>){
        mPlayerList.onUserLeave(userList)
    }

    /**
     * 返回处理，true: 已处理 false：未处理
     */
    fun onBackPressed() = if(mRedPacketView.isDisplay()){
        // Back first closes the red-packet view when it is showing and returns true; otherwise it
        // returns false so the caller handles back.
        mRedPacketView.dismiss()
        true
    }else {
        false
    }

    /**
     * Exposes the video containers so the player code outside can attach streams to them.
     */
    val mainVideoView get() = mMainVideoView
    val linkMicVideoView get() = mLinkMicVideoView

    /**
     * 显示观众连麦loading界面
     */
    fun displayAudienceVideoLoading(){
        // Marks the viewer as linked before the video arrives, so the same button now ends link
        // mic.
        mIsLinkMicAudience = true;
        mLinkMicAudienceLayout.visibility = View.VISIBLE
        mLinkMicAudienceLoadText.visibility = View.VISIBLE
        mLinkMicAudienceLoadText.text = "加载中……"

        mLinkMicButton.imageResource = R.drawable.icon_lmhd_y
        mLinkMicText.text = "退出连麦"
        mLinkMicText.textColorResource = R.color.color_f9cd15
    }
    /**
     * 显示连麦view
     */
    fun displayAudienceVideoView(){
        // Only hides the loading text; the link-mic layout stays visible.
        mLinkMicAudienceLoadText.visibility = View.GONE
    }
    /**
     * 关闭连麦view
     */
    fun hideAudienceVideoView(){
        // Reverses displayAudienceVideoLoading: flag, layout, icon, label and colour.
        mIsLinkMicAudience = false
        mLinkMicAudienceLayout.visibility = View.GONE

        mLinkMicButton.imageResource = R.drawable.icon_lmhd
        mLinkMicText.text = "连麦互动"
        mLinkMicText.textColorResource = R.color.white
    }
    /**
     * 获取礼物view
     */
    val giftView get() = mGiftView
    /**
     * 获取在线用户列表view
     */
    val playerView get() = mPlayerList


    /**
     * 是否为电影直播房间
     */
    private fun isMovieRoom() :Boolean{
        val roomInfo = mRoomInfo
        if(null != roomInfo){
            val liveInfo = roomInfo.liveInfo
            // Only roomType 5 counts as a movie room; false before any room is loaded.
            return null != liveInfo && 5 == liveInfo.roomType
        }
        return false
    }
    /**
     * 应用关注信息，刷新关注/已关注按钮
     */
    private fun applyFollow(player :LiveUserBean){
        // Only userLike == 1 counts as followed.
        if(1 == player.userLike){
            mLiverFollow.text = "已关注"
            mLiverFollow.backgroundResource = R.drawable.bg_rounded_rectangle_8d8d8d_14
        }else{
            mLiverFollow.text ="关注"
            mLiverFollow.backgroundResource = R.drawable.bg_rounded_rectangle_f9cd15_14
        }
    }
    /**
     * 视频界面点击事件
     */
    private fun onVideoClick(){
        // In other rooms, video taps are ignored and the full-screen button keeps its state.
        if(isMovieRoom()){ //是电影房才需要全屏按钮
            if(!mIsShowFullScreenBtn){
                mIsShowFullScreenBtn = true
                mFullScreenButton.visibility = View.VISIBLE
            }else {
                mIsShowFullScreenBtn = false
                mFullScreenButton.visibility = View.GONE
            }
        }
    }
    /**
     * 检查房管操作：禁言、踢出房间等
     */
    private fun checkHandle(){
        mRoomInfo?.run {
            // 1 mutes and 2 kicks out; any other value leaves the user unchanged.
            when(user.liveHandle){
                1 ->    //禁言
                    setMute(true)
                2 ->    //踢出房间
                    onKickedOut()
            }
        }
    }
    /**
     * 检查房间类型
     */
    private fun checkRoomType(){
        mRoomInfo?.run {
            liveInfo.roomType
            isPay
        }
    }
    /**
     * 将视频界面换到电影界面
     */
    private fun addToMovieLayout() {
        //移除上一个parent，将主播Video放到电影界面
        mMainVideoView.removeParent()
        // The params type matches the movie container; removeToMovieLayout uses FrameLayout params
        // for the live-room container.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Index 0 puts the video under the container's other children.
        mMovieLayout.addView(mMainVideoView, 0, params)
        mMovieLayout.visibility = View.VISIBLE
    }
    /**
     * 将视频界面从电影界面换回来
     */
    private fun removeToMovieLayout() {
        //移除上一个parent，将主播Video放到直播间界面
        mMainVideoView.removeParent()
        // Runs on every clear(), so the video is reattached to the live-room layout even when it
        // was already there.
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Inserted at index 0, so the room's overlays stay drawn above the video.
        mLiveRoomLayout.addView(mMainVideoView, 0, params)
        mMovieLayout.visibility = View.GONE
    }
    /**
     * 增加映票
     */
    private fun addTicket(addNum: Int) {
        // The Int is converted to UInt before adding to the ULong total, and the label is redrawn
        // at once.
        mTicketNum += addNum.toUInt()
        mLiverTicket.text = "映票 $mTicketNum"
    }
    /**
     * 增加守护
     */
    private fun addGuard(addNum: Int) {
        // The guard label is redrawn right after each change.
        mGuardNum += addNum
        mLiverGuard.text = "守护 $mGuardNum"
    }
    //执行时间变化; ended with the screen, later work is dropped
    private val mDataExecutor = ScheduledThreadPoolExecutor(1, ThreadPoolExecutor.DiscardPolicy())
    //更新时间任务
    private var mTimeSchedule: ScheduledFuture<*>? = null

    //更新红包时间
    private fun updateTime() {
        //页面关闭，关闭定时器
        if (isDestroyed()) {
            // cancel(false) does not interrupt a tick already running; shutdown then ends the
            // single thread.
            mTimeSchedule?.run {
                cancel(false)
            }
            mDataExecutor.shutdown()
            return
        }
        //红包时间变化
        mRedPacketView.onTimeChanged()
    }

    /**
     * 界面已经销毁了
     */
    private fun isDestroyed() :Boolean{
        // Only an Activity context can report being destroyed; any other context returns false, so
        // the timer keeps running.
        return mContext is Activity && (mContext as Activity).isDestroyed
    }
    /**
     * 直播间事件监听类
     */
    interface LiveActionListener{
        /**
         * 直播间关闭
         */
        fun onClose()
        /**
         * 直播间结束
         */
        fun onBackHome()
        /**
         * 被踢出直播间
         */
        fun onKickedOut()
        /**
         * 禁言变化
         */
        fun onMute(isMute: Boolean)
        /**
         * 用户详情界面
         */
        fun openUserDetail(user: LiveUserBean)
        /**
         * 映票列表界面
         */
        fun openTicketList(liverId: String)
        /**
         * 守护列表界面
         */
        fun openGuardList(liverId: String, player: LiveUserBean)
        /**
         * 消息列表界面
         */
        fun openMessage()
        /**
         * 商品列表界面
         */
        fun openCart()
        /**
         * 用户关注状态变化
         */
        fun followUser(userId :String,isFollow :Boolean)
        /**
         * 分享
         */
        fun openShare()
        /**
         * 礼物列表界面
         */
        fun chooseGift()
        /**
         * 购买红包
         */
        fun buyRedPecket()
        /**
         * 发送评论消息
         */
        fun sendCommentMessage(msg :String,isBullet :Boolean,onSuccess :()->Unit)
        /**
         * 抢红包
         */
        fun openRedPacket(rp :LiveRedPacketBean)
        /**
         * 请求连麦
         */
        fun requestLinkMic()
        /**
         * 结束连麦
         */
        fun finishLinkMic()
        /**
         * 全屏/退出全屏
         */
        fun setFullScreen(isFullScreen: Boolean)
    }

}

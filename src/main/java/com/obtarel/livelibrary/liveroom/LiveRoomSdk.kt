/*
 * Wraps the MLVB live-room implementation as one shared instance that adds three things: an IM
 * login whose user IDs get a "u" prefix, a "movie room" where viewers watch one looping video at a
 * position worked out from server time, and anchor-to-anchor PK signalling over one-to-one custom
 * IM messages. Each outgoing PK request, response, stop notice, ticket count or PK event is
 * wrapped as a command name plus data, turned into JSON with Gson and sent to a single user.
 * Incoming ones are sorted by command name in onC2CCustomMessage. login installs the IM manager
 * when none exists, and without one the send methods skip sending. InnerTransferListener passes
 * base-class callbacks on to whichever LiveRoomListener was set last. Only one PK request is
 * pending at a time: its callback and its 10-second timeout are shared between requestLiverPK and
 * the response handler.
 */
package com.obtarel.livelibrary.liveroom

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.obtarel.baselibrary.BaseApp
import com.obtarel.baselibrary.ext.emptyAction
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.SPUtils
import com.obtarel.baselibrary.utils.ViewManager
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.IMPKEvent
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.im.AppIM
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.liteav.basic.log.TXCLog
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener
import com.tencent.liteav.demo.liveroom.MLVBLiveRoomImpl
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AudienceInfo
import com.tencent.liteav.demo.liveroom.roomutil.commondef.LoginInfo
import com.tencent.liteav.demo.liveroom.roomutil.im.IMMessageMgr
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * The singleton sits in a static field and keeps the application context and a video player, which
 * is what this lint check flags; the base class is built on the application instance, not on an
 * activity.
 */
@SuppressLint("StaticFieldLeak")
open class LiveRoomSdk : MLVBLiveRoomImpl(BaseApp.getInstance()){

    /**
     * Set by the login callbacks and cleared by logout; it reflects the last login result, not the
     * live IM connection.
     */
    private var mIsLogin = false
    /**
     * Read at call time by every forwarding path, so it can be swapped at any point; while it is
     * null, forwarded events are dropped.
     */
    private var mRoomListener: LiveRoomListener? = null
    /**
     * The single player behind the movie room, configured once by initVodPlayer from the init
     * block.
     */
    val mTXVodPlayer: TXVodPlayer = TXVodPlayer(mAppContext)
    /**
     * Server-time creation moment of the movie room in milliseconds, stored by enterMovieRoom and
     * read by resumeMovie to compute the playback offset.
     */
    private var mMovieRoomCreateTime: Long = 0

    companion object {

        /**
         * 直播sdkAppId
         */
        private const val sdkAppId = 0L
        /**
         * 直播单例
         */
        protected var mInstance: LiveRoomSdk? = null

        /**
         * Creates the instance on the first call. The second null check inside the lock stops two
         * threads that both passed the first check from each building one.
         */
        fun sharedInstance(): LiveRoomSdk? {
            if (mInstance == null) {
                synchronized(LiveRoomSdk::class.java) {
                    if (mInstance == null) {
                        mInstance = LiveRoomSdk()
                    }
                }
            }
            return mInstance
        }

        /**
         * Stops the heartbeat thread before dropping the reference; IM login state and the movie
         * player are left as they are.
         */
        fun destroySharedInstance() {
            synchronized(LiveRoomSdk::class.java) {
                if (mInstance != null) {
                    if (mInstance!!.mHeartBeatThread != null) {
                        val thread = mInstance!!.mHeartBeatThread
                        thread?.stopHeartbeat()
                    }
                    mInstance = null
                }
            }
        }

        /**
         * Reverses the "u" prefix added in login: "u123" becomes "123". replaceFirst removes the
         * first "u" wherever it occurs, so an ID with no leading "u" loses an inner one instead.
         */
        fun AnchorInfo.convToUser(): LiveUserBean {
            return LiveUserBean(
                this.userID.replaceFirst("u", ""),
                this.userName,
                this.userAvatar,
                0
            )
        }

    }

    /**
     * Lazy, so AppIM is fetched only when initIM or logout first touches it.
     */
    private val appIM: AppIM by lazy { AppIM.getInstance() }
    private var user: LiveUserBean? = null

    /**
     * Kotlin runs property initialisers and init blocks in the order they are written. The gson
     * field below is therefore still unset while this block runs, and initVodPlayer must not use
     * it.
     */
    init {
        if (!BaseApp.isDebugApp) {
            TXCLog.setLevel(6)
            TXCLog.setConsoleEnabled(false)
        }
        initVodPlayer()
    }

    private val gson = Gson()

    /**
     * 播放器初始化
     */
    private fun initVodPlayer() {
        mTXVodPlayer.setLoop(true)
        mTXVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
        mTXVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
        // The only event that acts is PLAY_EVT_VOD_PLAY_PREPARED. Because autoplay is off, the
        // video waits after preparing until resumeMovie seeks to the shared offset and resumes it.
        mTXVodPlayer.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
                when (event) {
                    TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION -> {
                        val value1 = param.getInt("EVT_PARAM1")
                        val value2 = param.getInt("EVT_PARAM2")
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_END, TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> {
                    }
                    TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                        resumeMovie()
                    }
                }
            }

            override fun onNetStatus(player: TXVodPlayer, status: Bundle) {
            }
        })
        // The cache folder is set only when external app storage is available; otherwise the
        // player keeps its default cache location, and either way at most five items are cached.
        val config = TXVodPlayConfig()
        val sdcardDir = mAppContext.getExternalFilesDir(null)
        if (sdcardDir != null) {
            //缓存
            config.setCacheFolderPath(sdcardDir.absolutePath + "/txcache")
        }
        config.setMaxCacheItems(5)
        mTXVodPlayer.setConfig(config)
        // With autoplay off, startPlay in enterMovieRoom only prepares the video, and the PREPARED
        // event above is what starts playback.
        mTXVodPlayer.setAutoPlay(false)
    }

    /**
     * Makes AppIM both the receiver of IM messages for this room and the base class's message
     * manager, then installs the forwarding listener. login calls this whenever mIMMessageMgr is
     * null, including after logout.
     */
    private fun initIM() {
        //设置IM接收消息监听回调
        appIM.setIMMessageListener(this)
        //同步IMMessageMgr对象
        mIMMessageMgr = appIM
        //设置房间监听
        this.setListener(InnerTransferListener())
    }

    /**
     * On a duplicate login elsewhere, it shows a toast, clears all stored preferences, opens the
     * login route and closes the open activities.
     */
    override fun onForceOffline() {
        super.onForceOffline()
        toast("重复登录, 你被挤下了账号")
        SPUtils.removeAll()
        froward("/login/activity")
        ViewManager.getInstance().finishAllActivity()
    }

    /**
     * Builds LoginInfo from the fixed app ID and the given signature, sets up IM first when
     * needed, and reports through the two lambdas. The default error handler ignores the failure.
     */
    fun login(userId: String, userSig: String,  onSuccess: () -> Unit = emptyAction, onError: (Int, String?) -> Unit = { code, error -> }) {
        if (mIMMessageMgr == null) {
            initIM()
        }
        val info = LoginInfo()
        info.sdkAppID = sdkAppId
        info.userSig = userSig
        // Every IM user ID carries this "u" prefix, so user "42" logs in as "u42"; convToUser
        // strips it again.
        info.userID = "u$userId"
        login(info, object : IMLVBLiveRoomListener.LoginCallback{
            override fun onError(errCode: Int, errInfo: String?) {
                mIsLogin = false
                onError.invoke(errCode, errInfo)
            }

            override fun onSuccess() {
                mIsLogin = true
                onSuccess.invoke()
            }
        })
    }

    /**
     * Detaches and shuts down the IM manager and nulls it before the base logout, so the next
     * login rebuilds it through initIM.
     */
    override fun logout() {
        if (mIMMessageMgr != null) {
            appIM.setIMMessageListener(null)
            mIMMessageMgr.unInitialize()
            mIMMessageMgr = null
        }
        super.logout()
        mIsLogin = false
    }


    /**
     * 判断是否登录IM
     *
     * @return 是否登录
     */
    val isLogin: Boolean @JvmName("isLoginState") get() = mIsLogin
    /**
     * The property above and this function both read mIsLogin. The property's getter is renamed on
     * the JVM because its default name, isLogin(), would clash with this function's signature.
     */
    fun isLogin(): Boolean {
        // The result of the last login callback; logout resets it.
        return mIsLogin
    }

    /**
     * Sends the whole LiveUserBean as JSON in the profile's name field, with userImg as the
     * avatar. This is why LiveRoomListener tries to turn anchorInfo.userName back into a user.
     */
    fun updateUser(user: LiveUserBean) {
        this.user = user
        setSelfProfile(gson.toJson(user), user.userImg)
    }

    fun setRoomListener(roomListener: LiveRoomListener) {
        mRoomListener = roomListener
    }

    /**
     * Returns null only while mCurrRoomID is null. After exitMovieRoom the ID is an empty string,
     * so the lookup still runs with "".
     */
    fun getMixedPlayUrl(): String? {
        return if (mCurrRoomID == null) null else getMixedPlayUrlByRoomID(mCurrRoomID)
    }

    /**
     * Offset between the local clock and server time: this class takes server time as
     * System.currentTimeMillis() minus this value.
     */
    fun getTimeDiff(): Long {
        return mTimeDiff
    }

    fun pauseMovie() {
        mTXVodPlayer.pause()
    }

    /**
     * Seeks so that every viewer sees the same point in the loop. Example: if the room was created
     * 125 000 ms ago in server time and the video lasts 60.4 s, startTime is 125, videoLength
     * truncates to 60, and the seek goes to 125 % 60 = 5 s. A duration under one second, or 0
     * before preparation, skips the seek and only resumes.
     */
    fun resumeMovie() {
        val timeShift = System.currentTimeMillis() - mTimeDiff - mMovieRoomCreateTime
        val startTime = timeShift / 1000
        val videoLength = mTXVodPlayer.duration.toLong()
        //计算时移时间
        if (0L != videoLength) {
            val shiftTime = startTime % videoLength
            mTXVodPlayer.seek(shiftTime.toInt())
            mTXVodPlayer.pause()
            mTXVodPlayer.resume()
        } else {
            mTXVodPlayer.resume()
        }
    }

    /**
     * Joins the room's IM group as an audience member, then, on the main thread, binds the player
     * to the view and starts the room's mixed-stream URL. Failures come back as -4 for an empty
     * ID, -6 when no URL is found, or the IM error code.
     */
    fun enterMovieRoom(roomID: String, createTime: Long, view: TXCloudVideoView, callback: IMLVBLiveRoomListener.EnterRoomCallback?) {
        TXCLog.i("MLVBLiveRoomImpl", "API -> enterMovieRoom:$roomID")
        // Stored before the empty-ID check, so even a call that is rejected replaces the previous
        // creation time.
        mMovieRoomCreateTime = createTime
        if (roomID.isEmpty()) {
            callbackOnThread(callback, "onError", -4, mAppContext.getString(R.string.mlvb_join_room_fail_no_id))
            return
        }
        // 观众
        mSelfRoleType = 2
        mCurrRoomID = roomID

        jionIMGroup(roomID, object : StandardCallback{
            override fun onSuccess() {
                // View and player changes are posted to the main looper because the IM success
                // callback may arrive on another thread.
                Handler(mAppContext.mainLooper).post {
                    view.visibility = View.VISIBLE
                    val url = getMixedPlayUrlByRoomID(roomID)
                    if (url != null && url.isNotEmpty()) {
                        //点击播放，创建播放器对象并绑定到view上
                        mTXVodPlayer.setPlayerView(view)
                        callbackOnThread(mListener, "onDebugLog", "enterMovieRoom.startPlay() url:$url")
                        mTXVodPlayer.startPlay(url)
                        // onSuccess fires as soon as startPlay is called; the picture appears only
                        // after the PREPARED event triggers resumeMovie.
                        callbackOnThread(callback, "onSuccess")
                    } else {
                        callbackOnThread(callback, "onError", -6,
                            mAppContext.getString(R.string.mlvb_cdn_url_not_found))
                    }
                }
            }

            override fun onError(errCode: Int, errInfo: String?) {
                callbackOnThread(callback, "onError", errCode, errInfo)
            }

        })
    }

    /**
     * Leaves the IM group and only logs the outcome, stops the player and clears its view, then
     * resets role, room ID and pusher list and reports success. It does not wait for the group
     * quit or for a posted player stop.
     */
    fun exitMovieRoom(callback: IMLVBLiveRoomListener.ExitRoomCallback?) {
        TXCLog.i("MLVBLiveRoomImpl", "API -> exitMovieRoom")
        if (mIMMessageMgr != null) {
            mIMMessageMgr.quitGroup(mCurrRoomID, object : IMMessageMgr.Callback {
                override fun onSuccess(vararg args: Any?) {
                    TXCLog.d("MLVBLiveRoomImpl", mAppContext.getString(R.string.mlvb_group_im_exit_success))
                }

                override fun onError(code: Int, errInfo: String) {
                    TXCLog.e("MLVBLiveRoomImpl", mAppContext.getString(R.string.mlvb_group_im_exit_fail, code, errInfo))
                }
            })
        }
        // The player must be stopped on the main thread, so the stop is posted when this is called
        // from another thread. The room state below is then reset before the stop actually runs.
        if (Looper.myLooper() != mAppContext.mainLooper) {
            Handler(mAppContext.mainLooper).post {
                mTXVodPlayer.stopPlay(true)
                mTXVodPlayer.setPlayerView(null)
            }
        } else {
            // Passing true to stopPlay also clears the last displayed frame, so the view does not
            // keep a frozen image.
            mTXVodPlayer.stopPlay(true)
            mTXVodPlayer.setPlayerView(null)
        }
        mJoinPusher = false
        // 无角色
        mSelfRoleType = 0
        mCurrRoomID = ""
        mPushers.clear()
        callbackOnThread(callback, "onSuccess")
    }

    //******************************************房主*********************************************
    //房主发起PK请求
    fun requestLiverPK(userID: String, callback: IMLVBLiveRoomListener.RequestRoomPKCallback) {
        // Sends a "pk-liver" request with action "start" to userID, carrying this anchor's
        // identity, stream URL and server-time timestamp. The result arrives later through
        // onRecvLiverPKMessage, or through onTimeOut if nothing comes back within 10 s.
        TXCLog.i("MLVBLiveRoomImpl", "API -> requestLiverPK:$userID")
        try {
            val cmd = CommonJson<Any>()
            cmd.cmd = "pk-liver"
            cmd.data = PKRequest()
            (cmd.data as PKRequest).type = "request"
            (cmd.data as PKRequest).action = "start"
            (cmd.data as PKRequest).roomID = mCurrRoomID
            (cmd.data as PKRequest).userID = mSelfAccountInfo.userID
            (cmd.data as PKRequest).userName = mSelfAccountInfo.userName
            (cmd.data as PKRequest).userAvatar = mSelfAccountInfo.userAvatar
            (cmd.data as PKRequest).accelerateURL = mSelfAccelerateURL
            (cmd.data as PKRequest).timestamp = System.currentTimeMillis() - mTimeDiff

            // A new request replaces any earlier pending callback, and that earlier callback then
            // never hears back.
            mRequestLiverPKCallback = callback
            // the accept callback gets the asked anchor (the linked one keeps its full info)
            if (mPKAnchorInfo?.userID != userID) mPKAnchorInfo = AnchorInfo(userID, "", "", "")
            // The timeout runnable is created once and reused. The response handler relies on it
            // being non-null whenever a callback is pending.
            if (mRequestLiverPKTimeoutTask == null) {
                mRequestLiverPKTimeoutTask = Runnable { callbackOnThread(Runnable {
                    if (mRequestLiverPKCallback != null) {
                        mRequestLiverPKCallback!!.onTimeOut()
                    }
                    mRequestLiverPKCallback = null
                }) }
            }
            // Removing it before posting restarts the 10 000 ms countdown on each request instead
            // of stacking timers.
            mListenerHandler.removeCallbacks(mRequestLiverPKTimeoutTask!!)
            mListenerHandler.postDelayed(mRequestLiverPKTimeoutTask!!, 10000)

            val gson = Gson()
            val data = gson.toJson(cmd, object : TypeToken<CommonJson<PKRequest?>?>() {}.type)
            // With no IM manager nothing is sent, but the timer is already running, so the
            // callback still gets onTimeOut after 10 s.
            if (mIMMessageMgr != null) {
                mIMMessageMgr.sendC2CCustomMessage(userID, data, object : IMMessageMgr.Callback {
                    override fun onSuccess(vararg args: Any?) {}
                    override fun onError(code: Int, errInfo: String) {
                        callbackOnThread(callback, "onError", code, mAppContext.getString(R.string.mlvb_im_request_fail, errInfo, code))
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the one pending request. Timeout, accept, reject and unrecognised responses all clear
     * it, and only they deliver to it.
     */
    protected var mRequestLiverPKCallback: IMLVBLiveRoomListener.RequestRoomPKCallback? = null
    protected var mRequestLiverPKTimeoutTask: Runnable? = null


    /**
     * Answers a PK request with result "accept" or "reject" plus the reason. Send failures are
     * ignored, and it returns 0 whether or not anything was sent.
     */
    fun responseLiverPK(userID: String, agree: Boolean, reason: String): Int {
        TXCLog.i("MLVBLiveRoomImpl", "API -> responseLiverPK:$userID:$agree:$reason")
        try {
            val cmd = CommonJson<Any>()
            cmd.cmd = "pk-liver"
            cmd.data = PKResponse()
            (cmd.data as PKResponse).type = "response"
            (cmd.data as PKResponse).result = if (agree) "accept" else "reject"
            (cmd.data as PKResponse).reason = reason
            (cmd.data as PKResponse).roomID = mCurrRoomID
            (cmd.data as PKResponse).accelerateURL = mSelfAccelerateURL
            (cmd.data as PKResponse).timestamp = System.currentTimeMillis() - mTimeDiff
            val gson = Gson()
            val data = gson.toJson(cmd, object : TypeToken<CommonJson<PKResponse?>?>() {}.type)
            if (mIMMessageMgr != null) {
                mIMMessageMgr.sendC2CCustomMessage(userID, data, object : IMMessageMgr.Callback {
                    override fun onSuccess(vararg args: Any?) {
                    }

                    override fun onError(code: Int, errInfo: String) {
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun quitLiverPK(anchorInfo: AnchorInfo, callback: IMLVBLiveRoomListener.QuitRoomPKCallback?) {
        TXCLog.i("MLVBLiveRoomImpl", "API -> quitLiverPK")
        try {
            // With no target ID it only logs, and the callback is never called. The same holds
            // when there is no IM manager.
            if (anchorInfo.userID == null || anchorInfo.userID.isEmpty()) {
                TXCLog.e("MLVBLiveRoomImpl", mAppContext.getString(R.string.mlvb_anchor_fetch_fail_pk_cross_room))
            } else {
                //发给主播
                val cmd = CommonJson<Any>()
                cmd.cmd = "pk-liver"
                cmd.data = PKRequest()
                (cmd.data as PKRequest).type = "request"
                (cmd.data as PKRequest).action = "stop"
                (cmd.data as PKRequest).roomID = mCurrRoomID
                (cmd.data as PKRequest).userID = mSelfAccountInfo.userID
                (cmd.data as PKRequest).userName = mSelfAccountInfo.userName
                (cmd.data as PKRequest).userAvatar = mSelfAccountInfo.userAvatar
                (cmd.data as PKRequest).accelerateURL = ""
                (cmd.data as PKRequest).timestamp = System.currentTimeMillis() - mTimeDiff
                val gson = Gson()
                val data = gson.toJson(cmd, object : TypeToken<CommonJson<PKRequest?>?>() {}.type)
                if (mIMMessageMgr != null) {
                    mIMMessageMgr.sendC2CCustomMessage(anchorInfo.userID, data, object : IMMessageMgr.Callback {
                        override fun onSuccess(vararg args: Any?) {
                            callbackOnThread(callback, "onSuccess")
                        }

                        override fun onError(code: Int, errInfo: String) {
                            callbackOnThread(callback, "onError", code, mAppContext.getString(R.string.mlvb_im_exit_fail, errInfo, code))
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendPKTicket(userID: String, num: Int) {
        try {
            val cmd = CommonJson<Any>()
            cmd.cmd = "ticket-update"
            // The count travels as a string, so it appears quoted in the JSON. onRecvLiverPKTicket
            // strips quotes before parsing.
            cmd.data = num.toString()
            val gson = Gson()
            val data = gson.toJson(cmd, object : TypeToken<CommonJson<String?>?>() {}.type)

            if (mIMMessageMgr != null) {
                mIMMessageMgr.sendC2CCustomMessage(userID, data, object : IMMessageMgr.Callback {
                    override fun onSuccess(vararg args: Any?) {}
                    override fun onError(code: Int, errInfo: String) {
                        toast("通知礼物更新失败！")
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends an IMPKEvent under the "pkEvent" command. Send failures are ignored, and the receiver
     * passes it straight to its LiveRoomListener.onPKEvent.
     */
    fun sendPKEvent(userID: String, event: IMPKEvent) {
        try {
            val cmd = CommonJson<Any>()
            cmd.cmd = "pkEvent"
            cmd.data = event
            val gson = Gson()
            val data = gson.toJson(cmd, object : TypeToken<CommonJson<IMPKEvent?>?>() {}.type)

            if (mIMMessageMgr != null) {
                mIMMessageMgr.sendC2CCustomMessage(userID, data, object : IMMessageMgr.Callback {
                    override fun onSuccess(vararg args: Any?) {}
                    override fun onError(code: Int, errInfo: String) {}
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a room-wide custom message whose command is "2", with no payload; sendExitMessage does
     * the same with "3".
     */
    fun sendEnterMessage() {
        sendRoomCustomMsg("2", null, null)
    }

    fun sendExitMessage() {
        sendRoomCustomMsg("3", null, null)
    }

    /**
     * Also mutes the movie player, so one call silences both the live streams and the shared
     * video.
     */
    override fun muteAllRemoteAudio(mute: Boolean) {
        super.muteAllRemoteAudio(mute)
        mTXVodPlayer.setMute(mute)
    }

    /**
     * The base class handles the message first; these extra commands are then matched without
     * regard to case. A null message, or a null sender for "pkEvent", throws here, outside the
     * handlers' try blocks.
     */
    override fun onC2CCustomMessage(sendID: String?, senderName: String?, cmd: String?, message: String?) {
        super.onC2CCustomMessage(sendID, senderName, cmd, message)
        if (cmd.equals("pk-liver", ignoreCase = true)) {
            onRecvLiverPKMessage(message!!)
        } else if (cmd.equals("ticket-update", ignoreCase = true)) {
            onRecvLiverPKTicket(message!!)
        } else if (cmd.equals("pkEvent", ignoreCase = true)) {
            onRecvPKEvent(sendID!!, message!!)
        }
    }

    /**
     * Tries the payload as a PKRequest first. If its type is not "request", the same JSON is
     * parsed again as a PKResponse, so both shapes share this one command.
     */
    private fun onRecvLiverPKMessage(message: String) {
        try {
            var gson = Gson()
            val oPKRequest = gson.fromJson(message, PKRequest::class.java)
            if (oPKRequest != null && oPKRequest.type.equals("request", ignoreCase = true)) {
                if (mListener == null) {
                    TXCLog.w("MLVBLiveRoomImpl", "can not deal with PK reqeust. mListener = null")
                    return
                }
                // Both "start" and "stop" reach the app as name-based calls on mListener. Those
                // calls land on InnerTransferListener's plain methods of the same name.
                if (oPKRequest.action.equals("start", ignoreCase = true)) {
                    // Only the first "start" request is kept here, until something else clears or
                    // replaces it. Later requests are still reported through onRequestLiverPK, but
                    // this field keeps the first sender.
                    if (mPKAnchorInfo == null) {
                        mPKAnchorInfo = AnchorInfo(oPKRequest.userID, oPKRequest.userName, oPKRequest.userAvatar, oPKRequest.accelerateURL)
                    }
                    val info = AnchorInfo(oPKRequest.userID, oPKRequest.userName, oPKRequest.userAvatar, oPKRequest.accelerateURL)
                    callbackOnThread(mListener, "onDebugLog", mAppContext.getString(R.string.mlvb_receive_pk_request, oPKRequest.userID, oPKRequest.userName))
                    callbackOnThread(mListener, "onRequestLiverPK", info)
                } else if (oPKRequest.action.equals("stop", ignoreCase = true)) {
                    callbackOnThread(mListener, "onDebugLog", mAppContext.getString(R.string.mlvb_anchor_stop_pk, oPKRequest.userID, oPKRequest.userName))
                    val info = AnchorInfo(oPKRequest.userID, oPKRequest.userName, oPKRequest.userAvatar, oPKRequest.accelerateURL)
                    callbackOnThread(mListener, "onQuitLiverPK", info)
                }
            } else {
                // A response is handled only while a request of ours is pending; otherwise it is
                // logged and dropped.
                gson = Gson()
                val oPKResponse = gson.fromJson(message, PKResponse::class.java)
                if (oPKResponse != null && oPKResponse.type.equals("response", ignoreCase = true)) {
                    if (mRequestLiverPKCallback == null) {
                        TXCLog.w("MLVBLiveRoomImpl", "can not deal with PK response. mRequestPKCallback = null")
                        return
                    }
                    if (oPKResponse.result != null) {
                        if (oPKResponse.result.equals("accept", ignoreCase = true)) {
                            // Accept passes on mPKAnchorInfo as requestLiverPK last set it. It
                            // runs on the listener thread, clears the pending callback and cancels
                            // the timeout; the task is non-null because requestLiverPK creates it
                            // before storing a callback.
                            callbackOnThread(Runnable {
                                if (mRequestLiverPKCallback != null) {
                                    mRequestLiverPKCallback!!.onAccept(mPKAnchorInfo)
                                }
                                mRequestLiverPKCallback = null
                                mListenerHandler.removeCallbacks(mRequestLiverPKTimeoutTask!!)
                            })
                            return
                        } else if (oPKResponse.result.equals("reject", ignoreCase = true)) {
                            callbackOnThread(Runnable {
                                if (mRequestLiverPKCallback != null) {
                                    mRequestLiverPKCallback!!.onReject(oPKResponse.reason)
                                }
                                mRequestLiverPKCallback = null
                                mListenerHandler.removeCallbacks(mRequestLiverPKTimeoutTask!!)
                            })
                            return
                        }
                    }
                    // A missing result, or one that is neither accept nor reject, ends the pending
                    // request with error -4 and the raw message in the text.
                    callbackOnThread(Runnable {
                        val err = mAppContext.getString(R.string.mlvb_live_room_unrecognized_pk_response, message)
                        TXCLog.e("MLVBLiveRoomImpl", err)
                        if (mRequestLiverPKCallback != null) {
                            mRequestLiverPKCallback!!.onError(-4, err)
                        }
                        mRequestLiverPKCallback = null
                        mListenerHandler.removeCallbacks(mRequestLiverPKTimeoutTask!!)
                    })
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onRecvLiverPKTicket(message: String) {
        try {
            // Strips quotes and parses through Double, so "\"12\"" and 12 both give 12, and 12.7
            // becomes 12. Anything unparsable is only printed.
            val ticket = message.replace("\"", "").toDouble().toInt()
            callbackOnThread(mListener, "onAnchorTicket", ticket)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Unlike the other PK messages, this goes straight to mRoomListener rather than through the
     * forwarding listener, using the class-level Gson.
     */
    private fun onRecvPKEvent(sendId: String, message: String) {
        try {
            val pkEvent = gson.fromJson(message, IMPKEvent::class.java)
            callbackOnThread(mRoomListener, "onPKEvent", sendId, pkEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Installed as the base listener by initIM. It passes each event to mRoomListener when one is
     * set and drops it otherwise.
     */
    private inner class InnerTransferListener : IMLVBLiveRoomListener {
        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            if (mRoomListener != null) {
                mRoomListener!!.onError(errCode, errMsg, extraInfo)
            }
        }

        override fun onWarning(warningCode: Int, warningMsg: String?, extraInfo: Bundle?) {
            if (mRoomListener != null) {
                mRoomListener!!.onWarning(warningCode, warningMsg, extraInfo)
            }
        }

        override fun onDebugLog(log: String?) {
            if (mRoomListener != null) {
                mRoomListener!!.onDebugLog(log)
            }
        }

        override fun onRoomDestroy(roomID: String?) {
            if (mRoomListener != null) {
                mRoomListener!!.onRoomDestroy(roomID)
            }
        }

        override fun onAnchorEnter(anchorInfo: AnchorInfo?) {
            if (mRoomListener != null) {
                mRoomListener!!.onAnchorEnter(anchorInfo)
            }
        }

        override fun onAnchorExit(anchorInfo: AnchorInfo?) {
            if (mRoomListener != null) {
                mRoomListener!!.onAnchorExit(anchorInfo)
            }
        }

        override fun onAudienceEnter(audienceInfo: AudienceInfo?) {
            if (mRoomListener != null) {
                mRoomListener!!.onAudienceEnter(audienceInfo)
            }
        }

        override fun onAudienceExit(audienceInfo: AudienceInfo?) {
            if (mRoomListener != null) {
                mRoomListener!!.onAudienceExit(audienceInfo)
            }
        }

        override fun onRequestJoinAnchor(anchorInfo: AnchorInfo, reason: String?) {
            if (mRoomListener != null) {
                mRoomListener!!.onRequestJoinAnchor(anchorInfo, reason)
            }
        }

        override fun onKickoutJoinAnchor() {
            if (mRoomListener != null) {
                mRoomListener!!.onKickoutJoinAnchor()
            }
        }

        override fun onRequestRoomPK(anchorInfo: AnchorInfo) {
            if (mRoomListener != null) {
                mRoomListener!!.onRequestRoomPK(anchorInfo)
            }
        }

        override fun onQuitRoomPK(anchorInfo: AnchorInfo?) {
            if (mRoomListener != null) {
                mRoomListener!!.onQuitRoomPK(anchorInfo)
            }
        }

        /**
         * Nothing in this file calls onRequestLiverPK, onQuitLiverPK or onAnchorTicket except by
         * the method names passed to callbackOnThread, so renaming any of them stops it from being
         * reached.
         */
        fun onRequestLiverPK(anchorInfo: AnchorInfo) {
            if (mRoomListener != null) {
                mRoomListener!!.onRequestLiverPK(anchorInfo)
            }
        }

        fun onQuitLiverPK(anchorInfo: AnchorInfo) {
            if (mRoomListener != null) {
                mRoomListener!!.onQuitLiverPK(anchorInfo)
            }
        }

        fun onAnchorTicket(num: Int) {
            if (mRoomListener != null) {
                mRoomListener!!.onAnchorTicket(num)
            }
        }

        override fun onRecvRoomTextMsg(roomID: String?, userID: String?, userName: String?, userAvatar: String?, message: String?) {
            if (mRoomListener != null) {
                mRoomListener!!.onRecvRoomTextMsg(roomID, userID, userName, userAvatar, message)
            }
        }

        override fun onRecvRoomCustomMsg(roomID: String?, userID: String?, userName: String?, userAvatar: String?, cmd: String?, message: String?) {
            if (mRoomListener != null) {
                mRoomListener!!.onRecvRoomCustomMsg(roomID, userID, userName, userAvatar, cmd, message)
            }
        }
    }

    /**
     * The app-facing listener. Its defaults turn the raw AnchorInfo callbacks into variants that
     * also carry a LiveUserBean, and they make the audience and message callbacks optional.
     */
    interface LiveRoomListener : IMLVBLiveRoomListener {
        fun onRequestLiverPK(anchorInfo: AnchorInfo) {
            // Tries the one-argument string conversion on the profile name first. When that gives
            // null, it builds the user from the AnchorInfo fields instead.
            onRequestLiverPK(anchorInfo, convToUser(anchorInfo.userName) ?: anchorInfo.convToUser())
        }
        fun onRequestLiverPK(anchorInfo: AnchorInfo, user: LiveUserBean)
        fun onQuitLiverPK(anchorInfo: AnchorInfo)
        fun onAnchorTicket(num: Int)
        fun onRequestRoomPK(anchorInfo: AnchorInfo, user: LiveUserBean?)
        fun onPKEvent(sendId: String, pkEvent: IMPKEvent)
        /**
         * Unlike the join and liver-PK paths, there is no AnchorInfo fallback here, so the user
         * passed on may be null.
         */
        override fun onRequestRoomPK(anchorInfo: AnchorInfo) {
            onRequestRoomPK(anchorInfo, convToUser(anchorInfo.userName))
        }

        /**
         * The reason from the request is not passed to the two-argument variant.
         */
        override fun onRequestJoinAnchor(anchorInfo: AnchorInfo, reason: String?) {
            onRequestJoinAnchor(anchorInfo, convToUser(anchorInfo.userName) ?: anchorInfo.convToUser())
        }

        fun onRequestJoinAnchor(anchorInfo: AnchorInfo, user: LiveUserBean?)
        /**
         * Empty defaults, so an implementation may leave audience and room-message events
         * unhandled.
         */
        override fun onAudienceEnter(audienceInfo: AudienceInfo?) {}
        override fun onAudienceExit(audienceInfo: AudienceInfo?) {}
        override fun onRecvRoomTextMsg(roomID: String?, userID: String?, userName: String?, userAvatar: String?, message: String?) {}
        override fun onRecvRoomCustomMsg(roomID: String?, userID: String?, userName: String?, userAvatar: String?, cmd: String?, message: String?) {}
    }

}

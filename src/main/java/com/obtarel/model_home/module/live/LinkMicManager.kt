/*
 * Manages a host's link-mic sessions with audience members and with other hosts, plus PK sessions
 * that run on top of a host link. Incoming requests from the room SDK are checked against shared
 * pending and link flags on the UI thread. A dialog then lets the host accept or ignore, and the
 * answer goes back through LiveRoomSdk. Accepted links play the remote stream into a LiveRoomView
 * view, and the exit and finish paths stop the stream, hide the view and clear the link fields.
 * mPKUserId is set only when a host link starts, so requestPK and onRecvTicket need an active host
 * link first.
 */
package com.obtarel.model_home.module.live

import android.os.Bundle
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.library_common.util.bigToast
import com.obtarel.livelibrary.bean.IMPKEvent
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.bean.PKEvent
import com.obtarel.livelibrary.liveroom.LiveIM
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.livelibrary.liveroom.convToUser
import com.obtarel.livelibrary.widget.live.liver.LiveRoomView
import com.obtarel.model_home.dialog.LiveLinkMicRequestDialog
import com.obtarel.model_home.dialog.PKRequestDialog
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo

class LinkMicManager(
    val mContext: BaseActivity,
    val mRoomSdk: LiveRoomSdk,
    val mLiveView: LiveRoomView,
    val mRoomIM: LiveIM,
) {
    companion object {
        const val TAG = "LiveRoom"
    }

    /**
     * Set only when the audience stream actually starts in onAudienceEnterLinkMic, not when the
     * request is accepted; cleared by onAudienceExitLinkMic or clear.
     */
    internal var mLinkMicAudience: AnchorInfo? = null
    /**
     * Set on accept in both host directions and cleared by stopLiverLinkMic or clear;
     * broadcasePKEvent, onUserEnter and finishPK all read it.
     */
    internal var mLinkMicLiver: AnchorInfo? = null
    /**
     * Holds the linked host's userID; stopLiverLinkMic compares exits against it, so an exit for
     * any other anchor is ignored.
     */
    private var mPKUserId: String? = null
    private var mIsPK: Boolean = false
    /**
     * True while an audience request dialog is open; while it is set, every other audience or host
     * request is refused.
     */
    internal var mPendingLinkMicReq = false             // 想要和观众连麦
    /**
     * True from sending or showing a host request until it is answered; it also refuses incoming
     * requests meanwhile.
     */
    internal var mPendingLiverLinkMicReq = false        // 想要和主播连麦
    internal var mIsDisableLinkMic = false              // 是否禁止连麦

    private val isLinkMicLiver: Boolean
        get() = mLinkMicLiver != null

    internal fun isLinkMic(): Boolean {
        return mLinkMicAudience != null || mLinkMicLiver != null
    }

    /**
     * Resets only the link targets; the pending flags, the disable flag and mIsPK keep their
     * values.
     */
    fun clear() {
        mLinkMicLiver = null
        mLinkMicAudience = null
        mPKUserId = null
    }

    // 启用连麦
    fun enableLinkMic() {
        mIsDisableLinkMic = false
    }

    // 关闭连麦
    fun disableLinkMic() {
        mIsDisableLinkMic = true
    }

    // 观众请求与之连麦
    fun onAudienceRequestLinkMic(anchorInfo: AnchorInfo, user: LiveUserBean?) {
        // Checks run in order and the first match rejects with its message: disabled, pending host
        // request, pending audience request, existing link, then missing user. A dialog is shown
        // only when all checks pass.
        mContext.runOnUiThread(object : Runnable {
            override fun run() {
                if (mIsDisableLinkMic) {
                    mRoomSdk.responseJoinAnchor(anchorInfo.userID, false, "主播未开启连麦功能")
                } else if (mPendingLiverLinkMicReq) {
                    mRoomSdk.responseJoinAnchor(anchorInfo.userID, false, "请稍后，主播正在处理其它主播的连麦请求")
                } else if (mPendingLinkMicReq) {
                    mRoomSdk.responseJoinAnchor(anchorInfo.userID, false, "请稍后，主播正在处理其它人的连麦请求")
                } else if (mLinkMicAudience != null || mLinkMicLiver != null) {
                    mRoomSdk.responseJoinAnchor(anchorInfo.userID, false, "主播已经处于连麦状态")
                } else if (user == null) {
                    mRoomSdk.responseJoinAnchor(anchorInfo.userID, false, "错误的用户信息")
                } else {
                    val dialog = LiveLinkMicRequestDialog(user, false,
                        { // 接受连麦
                            mRoomSdk.responseJoinAnchor(anchorInfo.userID, true, "")
                            // 重置等待连麦标记
                            mPendingLinkMicReq = false
                        }, { // 忽略连麦
                            mRoomSdk.responseJoinAnchor(anchorInfo.userID, false, "主播拒绝了您的连麦请求")
                            // 重置等待连麦标记
                            mPendingLinkMicReq = false
                        })
                    // The pending flag is set right after showing, so it stays true until the host
                    // taps accept or ignore.
                    dialog.show(mContext.supportFragmentManager)
                    // 标记等待响应连麦
                    mPendingLinkMicReq = true
                }
            }
        })
    }

    // 观众连麦成功
    fun onAudienceEnterLinkMic(anchorInfo: AnchorInfo?) {
        if (anchorInfo == null || anchorInfo.userID == null) {
            return
        }
        // An audience member who arrives while a host link is active is kicked out, so the two
        // kinds of link never run together.
        if (isLinkMicLiver) {
            mRoomSdk.kickoutJoinAnchor(anchorInfo.userID)
            return
        }
        val view = mLiveView.linkMicVideoView
        // A repeat entry for the same userID keeps the existing object.
        if (mLinkMicAudience?.userID != anchorInfo.userID) {
            mLinkMicAudience = anchorInfo
        }
        mLiveView.displayAudienceVideoLoading()

        mRoomSdk.startRemoteView(anchorInfo, view, object : IMLVBLiveRoomListener.PlayCallback {
            override fun onBegin() {
                LogUtil.d(TAG, "onAudienceEnterLinkMic.onBegin")
            }

            override fun onError(errCode: Int, errInfo: String) {
                LogUtil.d(TAG, "onAudienceEnterLinkMic.onError(errCode: $errCode, errInfo: $errInfo)")
                // This exit only acts because mLinkMicAudience was set above with the same userID;
                // the kickout then tells the SDK.
                onAudienceExitLinkMic(anchorInfo, "出现错误，连麦被终止")
                mRoomSdk.kickoutJoinAnchor(anchorInfo.userID)
            }

            override fun onEvent(event: Int, param: Bundle) {
                // 收到播放事件 2003 后显示观众画面
                if (2003 == event) {
                    mLiveView.displayAudienceVideoView()
                }
            }
        })
    }

    // 连麦观众退出连麦
    fun onAudienceExitLinkMic(anchorInfo: AnchorInfo?, stopToast: String? = null) {
        // Acts only for the current linked audience member; a second call for the same user finds
        // the field null and does nothing.
        if (anchorInfo != null && anchorInfo.userID == mLinkMicAudience?.userID) {
            mLinkMicAudience = null
            if (stopToast != null) {
                toast(stopToast)
            }
            mRoomSdk.stopRemoteView(anchorInfo)
            mLiveView.hideAudienceVideoView()
        }
    }

    // 强制终止连麦观众
    fun finishAudienceLinkMic() {
        // Stops local playback first, with no toast, then kicks the member out through the SDK.
        mLinkMicAudience?.let {
            onAudienceExitLinkMic(it)
            mRoomSdk.kickoutJoinAnchor(it.userID)
        }
    }

    // 与主播连麦
    fun requestLiverLinkMic(anchorId: String) {
        // 标记等待对方响应连麦
        mPendingLiverLinkMicReq = true
        // The pending flag set just above blocks incoming requests until one of the callbacks
        // below clears it.
        bigToast("连麦请求已发送")
        // A host link reuses requestRoomPK. onAccept records the host and starts playback; every
        // other outcome clears the pending flag and shows the reason.
        mRoomSdk.requestRoomPK(anchorId, object : IMLVBLiveRoomListener.RequestRoomPKCallback {
            // 拒绝了请求
            override fun onReject(reason: String) {
                handlePKResponse(reason)
            }

            // 超时了
            override fun onTimeOut() {
                handlePKResponse("连麦请求超时，对方没有做出回应")
            }

            // 接受了请求
            override fun onAccept(anchorInfo: AnchorInfo) {
                // Set before startLiverLinkMic, which clears the pending flag and records
                // mPKUserId.
                mLinkMicLiver = anchorInfo
                mPendingLiverLinkMicReq = false
                toast("对方接受了您的连麦请求，开始连麦")
                startLiverLinkMic(anchorInfo)
            }

            // 出错
            override fun onError(errCode: Int, errInfo: String) {
                handlePKResponse(errInfo)
            }

            // 统一对失败 case 的处理
            private fun handlePKResponse(message: String) {
                mPendingLiverLinkMicReq = false
                bigToast(message)
            }
        })
    }

    // 主播收到与之连麦请求
    fun onLiverRequestLinkMic(anchorInfo: AnchorInfo, user: LiveUserBean?) {
        mContext.runOnUiThread(object : Runnable {
            override fun run() {
                // Same screening as the audience path, but the disable flag is not checked and the
                // pending audience request is checked first.
                if (mPendingLinkMicReq) {
                    mRoomSdk.responseRoomPK(anchorInfo.userID, false, "请稍后，主播正在处理其它人的连麦请求")
                } else if (mPendingLiverLinkMicReq) {
                    mRoomSdk.responseRoomPK(anchorInfo.userID, false, "请稍后，主播正在处理其它主播的连麦请求")
                } else if (isLinkMic()) {
                    mRoomSdk.responseRoomPK(anchorInfo.userID, false, "主播已经处于连麦状态")
                } else if (user == null) {
                    mRoomSdk.responseRoomPK(anchorInfo.userID, false, "错误的用户信息")
                } else {
                    val dialog = LiveLinkMicRequestDialog(user, false,
                        { // 接受连麦
                            // Accepting stores the host before replying; startLiverLinkMic then
                            // clears the pending flag.
                            mLinkMicLiver = anchorInfo
                            mRoomSdk.responseRoomPK(anchorInfo.userID, true, "")
                            startLiverLinkMic(anchorInfo)
                        }, { // 忽略连麦
                            mRoomSdk.responseRoomPK(anchorInfo.userID, false, "主播拒绝了您的连麦请求")
                            // 重置等待连麦标记
                            mPendingLiverLinkMicReq = false
                        })
                    dialog.show(mContext.supportFragmentManager)
                    // 标记等待响应连麦
                    mPendingLiverLinkMicReq = true
                }
            }
        })
    }

    // 主播连麦成功之后结束连麦
    fun onLiverExitLinkMic(anchorInfo: AnchorInfo) {
        // force is false, so playback stops locally and no quitRoomPK is sent, because the other
        // side ended the link.
        stopLiverLinkMic(false, anchorInfo, "对方结束了连麦")
    }

    // 强制终止连麦主播
    fun finishLiverLinkMic() {
        // Requires an active host link; the !! throws if mLinkMicLiver is null.
        val linkMicLiver = mLinkMicLiver!!
        stopLiverLinkMic(true, linkMicLiver)
    }

    // 和主播PK，会进入到一个 IMLVBLiveRoomListener.RequestRoomPKCallback 的回调
    // 有四种返回：onAccept, onReject, onError, onTimeout
    fun requestPK() {
        // mPKUserId is set only by startLiverLinkMic, so this needs a host link first. Failures
        // only show a toast and change no state.
        mRoomSdk.requestLiverPK(
            mPKUserId!!,
            object : IMLVBLiveRoomListener.RequestRoomPKCallback {
                // 拒绝了请求
                override fun onReject(reason: String) {
                    handlePKResponse(reason)
                }

                // 超时了
                override fun onTimeOut() {
                    handlePKResponse("PK请求超时，对方没有做出回应")
                }

                // 接受了请求
                override fun onAccept(anchorInfo: AnchorInfo) {
                    bigToast("对方接受了您的PK请求")
                    startPK()
                }

                // 出错
                override fun onError(errCode: Int, errInfo: String) {
                    handlePKResponse(errInfo)
                }

                // 统一对失败 case 的处理
                private fun handlePKResponse(message: String) {
                    bigToast(message)
                }
            })
    }

    // 收到PK请求
    fun onLiverRequestPK(anchorInfo: AnchorInfo, user: LiveUserBean) {
        mContext.runOnUiThread(object : Runnable {
            override fun run() {
                // Unlike link requests, nothing is checked here; accepting replies first and then
                // calls startPK.
                val dialog = PKRequestDialog({
                    // 接受PK
                    mRoomSdk.responseLiverPK(anchorInfo.userID, true, "")
                    startPK()
                }, {
                    // 拒绝PK
                    mRoomSdk.responseLiverPK(anchorInfo.userID, false, "主播拒绝了您的PK请求")
                })
                dialog.show(mContext.supportFragmentManager)
            }
        })
    }

    // PK结束
    fun onLiverExitPK(anchorInfo: AnchorInfo) {
        stopPK(false, anchorInfo, "对方结束了PK")
    }

    // 强制结束PK
    fun finishPK() {
        // Ending a PK uses the linked host, so mLinkMicLiver must be non-null here.
        val linkMicLiver = mLinkMicLiver!!
        stopPK(true, linkMicLiver)
    }

    // 广播消息给PK组的成员们
    fun broadcasePKEvent(pkEvent: PKEvent) {
        // The event is sent only when a host is linked and its userName converts to a user;
        // otherwise it is silently dropped.
        mLinkMicLiver?.let {
            val user = convToUser(it.userName)
            user?.let { it1 -> mRoomIM.sendPKEvent(it1, pkEvent) }
        }
    }

    // PK结束
    fun onPKFinish() {
        mIsPK = false
    }

    // 收到IM来送票的消息
    fun onRecvTicket(num: Int) {
        // Tickets go to the linked host only while mIsPK is true; onPKFinish and stopPK clear that
        // flag.
        if (mIsPK) {
            mRoomSdk.sendPKTicket(mPKUserId!!, num)
        }
    }

    /**
     * Sends the PK event, wrapped with the linked host's user, to each entering user addressed as
     * "u" plus their id, for example id 42 gives "u42". Nothing is sent if no host is linked or
     * the name does not convert.
     */
    fun onUserEnter(userList: List<LiveUserBean>, pkEvent: PKEvent) {
        mLinkMicLiver?.let {
            val user = convToUser(it.userName) ?: return
            for (u in userList) {
                mRoomSdk.sendPKEvent("u${u.id}", IMPKEvent(user, pkEvent))
            }
        }
    }

    internal fun startLiverLinkMic(anchorInfo: AnchorInfo) {
        mPendingLiverLinkMicReq = false
        // Recorded so that stopLiverLinkMic can match exits, and so that requestPK and
        // onRecvTicket know the target.
        mPKUserId = anchorInfo.userID
        // The loading state stays until onBegin switches to the video view.
        mLiveView.displayPKVideoLoading()
        mRoomSdk.startRemoteView(anchorInfo, mLiveView.pkVideoView,
            object : IMLVBLiveRoomListener.PlayCallback {
                override fun onBegin() {
                    mLiveView.displayPKVideoView()
                }

                override fun onEvent(event: Int, param: Bundle) {
                }

                override fun onError(errCode: Int, errInfo: String) {
                    LogUtil.d("LiveRoom", "结束连麦：$errCode, $errInfo")
                    // force is true, so this side also sends quitRoomPK.
                    stopLiverLinkMic(true, anchorInfo, "出错了！连麦已经被结束")
                }
            })
    }

    // 退出连麦
    private fun stopLiverLinkMic(force: Boolean, anchorInfo: AnchorInfo, stopToast: String? = null) {
        // After the first stop, mPKUserId is null, so repeated or foreign exits return here.
        if (mPKUserId != anchorInfo.userID) {
            return
        }
        if (stopToast != null) {
            toast(stopToast)
        }
        mPendingLiverLinkMicReq = false
        mLiveView.hidePKVideoView()
        mRoomSdk.stopRemoteView(anchorInfo)
        // Only the side that ends the link calls quitRoomPK; both callbacks are empty, so the
        // result is ignored.
        if (force) {
            mRoomSdk.quitRoomPK(anchorInfo, object : IMLVBLiveRoomListener.QuitRoomPKCallback {
                override fun onError(errCode: Int, errInfo: String) {
                }

                override fun onSuccess() {
                }
            })
        }
        mPKUserId = null
        mLinkMicLiver = null
    }

    /**
     * Marks PK as active, which turns on ticket forwarding in onRecvTicket and lets stopPK run.
     */
    internal fun startPK() {
        mIsPK = true
        mRoomIM.startPK()
        mLiveView.startPK()
    }

    // 退出PK
    private fun stopPK(force: Boolean, anchorInfo: AnchorInfo, stopToast: String? = null) {
        // The guard makes stopPK act once per PK. If onPKFinish has already cleared the flag,
        // later calls do not touch the IM or the view.
        if (!mIsPK) {
            return
        }
        if (stopToast != null) {
            toast(stopToast)
        }
        mIsPK = false
        mRoomIM.stopPK()
        mLiveView.stopPK()
        if (force) {
            mRoomSdk.quitLiverPK(anchorInfo, object : IMLVBLiveRoomListener.QuitRoomPKCallback {
                override fun onError(errCode: Int, errInfo: String) {
                }

                override fun onSuccess() {
                }
            })
        }
    }
}

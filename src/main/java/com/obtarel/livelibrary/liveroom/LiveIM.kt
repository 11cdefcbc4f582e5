/*
 * Turns live-room actions into JSON group messages and turns incoming group messages back into
 * typed listener callbacks. Each outgoing call wraps its payload in an IMMsg with a type tag,
 * sends it through the base class, and on success tells the registered listeners with the current
 * user as sender. Incoming text is parsed as IMJsonMsg, and the same tag picks the payload class
 * and callback. Member enter and leave events adjust the online count, and the setter keeps the
 * peak in maxOnline.
 */
package com.obtarel.livelibrary.liveroom

import android.util.Log
import com.obtarel.baselibrary.ext.getEmptyAction
import com.obtarel.livelibrary.bean.GuardBean
import com.obtarel.livelibrary.bean.IMJsonMsg
import com.obtarel.livelibrary.bean.IMLiveGift
import com.obtarel.livelibrary.bean.IMLiveGuard
import com.obtarel.livelibrary.bean.IMLiveMute
import com.obtarel.livelibrary.bean.IMLiveText
import com.obtarel.livelibrary.bean.IMMsg
import com.obtarel.livelibrary.bean.IMPKEvent
import com.obtarel.livelibrary.bean.IMSetAdmin
import com.obtarel.livelibrary.bean.LiveGiftBean
import com.obtarel.livelibrary.bean.LiveInfoBean
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.bean.PKEvent
import com.obtarel.livelibrary.bean.RedPacketBean
import com.google.gson.Gson

/**
 * the live user is read through getUser on every access, so callbacks see whatever that supplier
 * returns at that moment rather than a value captured at construction.
 */
class LiveIM(groupId: String, val getUser: () -> LiveUserBean) : BaseLiveIM(groupId) {
    val gson: Gson = Gson()
    val user: LiveUserBean
        get() = getUser()
    /**
     * listeners are notified in the order they were added; a listener added twice is called twice,
     * and remove drops only the first match.
     */
    private val mEventListeners = ArrayList<LiveEventListener>()
    /**
     * only raising values update the peak; e.g. online 5 and maxOnline 7, then a count of 9 makes
     * both 9, and a later 3 leaves maxOnline at 9.
     */
    var online = 0
        set(value) {
            if (value > maxOnline) {
                maxOnline = value
            }
            field = value
        }
    var maxOnline = 0

    fun addEventListener(eventListener: LiveEventListener) {
        mEventListeners.add(eventListener)
    }

    fun removeEventListener(eventListener: LiveEventListener) {
        mEventListeners.remove(eventListener)
    }

    /**
     * only this method passes a priority choice to the base send; the other senders always use the
     * high variant.
     */
    fun sendComment(
        text: String,
        isHighMessage: Boolean = false,
        isBullet: Boolean = false,
        onSuccess: () -> Unit
    ) {
        val liveText = IMLiveText(text, isBullet)
        sendGroupTextMessage(
            gson.toJson(IMMsg("text", liveText)),
            isHighMessage
        ) {
            // the sender's own message reaches listeners here, in the success callback, through
            // the same onTextMessage used for incoming text; a failed send notifies no one.
            mEventListeners.forEach { it.onTextMessage(user, liveText) }
            onSuccess()
        }
    }

    fun sendGift(gift: LiveGiftBean, count: Int = 1, onSuccess: () -> Unit = getEmptyAction()) {
        val imGift =
            IMLiveGift(gift, count)
        sendGroupHighTextMessage(
            gson.toJson(IMMsg("gift", imGift))
        ) {
            mEventListeners.forEach { it.onGiftMessage(user, imGift) }
            onSuccess()
        }
    }

    fun buyGuard(guard: GuardBean, onSuccess: () -> Unit = getEmptyAction()) {
        // the second flag is true when the current user's guard value is nonzero, read before the
        // send.
        val imGuard =
            IMLiveGuard(guard, user.guard != 0)
        sendGroupHighTextMessage(
            gson.toJson(
                IMMsg(
                    "guard",
                    imGuard
                )
            )
        ) {
            mEventListeners.forEach { it.onGuardMessage(user, imGuard) }
            onSuccess()
        }
    }

    fun sendRedPacket(rp: RedPacketBean, onSuccess: () -> Unit = getEmptyAction()) {
        // the caller's RedPacketBean is changed in place, so it carries the sender's name and
        // avatar both in the JSON and in the local callback.
        rp.userName = user.name
        rp.userHeadImg = user.userImg
        sendGroupHighTextMessage(
            gson.toJson(
                IMMsg(
                    "redpacket",
                    rp
                )
            )
        ) {
            mEventListeners.forEach { it.onRedPackageMessage(rp) }
            onSuccess()
        }
    }

    fun setAdmin(user: LiveUserBean, isAdmin: Boolean, onSuccess: () -> Unit = getEmptyAction()) {
        val setAdmin = IMSetAdmin(user, isAdmin)
        sendGroupHighTextMessage(
            gson.toJson(
                IMMsg(
                    "setadmin",
                    setAdmin
                )
            )
        ) {
            // the parameter user shadows the property, so this.user is needed to report the
            // operator rather than the target.
            mEventListeners.forEach { it.onSetAdminMessage(this.user, setAdmin) }
            onSuccess()
        }
    }

    fun muteUser(user: LiveUserBean, isMute: Boolean, onSuccess: () -> Unit = getEmptyAction()) {
        val mute = IMLiveMute(user, isMute)
        sendGroupHighTextMessage(
            gson.toJson(
                IMMsg("mute", mute)
            )
        ) {
            // the operator is this user; the parameter is the target
            mEventListeners.forEach { it.onMuteMessage(this.user, mute) }
            onSuccess()
        }
    }

    fun kickUser(user: LiveUserBean, onSuccess: () -> Unit = getEmptyAction()) {
        sendGroupHighTextMessage(
            gson.toJson(
                IMMsg("kick", user)
            )
        ) {
            mEventListeners.forEach { it.onKickMessage(this.user, user) }
            onSuccess()
        }
    }

    fun sendFinish(
        senderId: String,
        liveInfo: LiveInfoBean,
        onSuccess: () -> Unit = getEmptyAction()
    ) {
        sendGroupHighTextMessage(
            gson.toJson(
                IMMsg("finish", liveInfo)
            )
        ) {
            // locally the caller-supplied senderId is reported, while remote receivers get the id
            // of the message sender.
            mEventListeners.forEach { it.onFinishLive(senderId, liveInfo) }
            onSuccess()
        }
    }

    fun updateOnline() {
        // the count arrives asynchronously and replaces online outright, undoing any drift from
        // the enter and leave adjustments.
        getGroupOnlineMemberCount({ count ->
            online = count
        })
    }

    fun startPK() {
    }

    fun stopPK() {

    }

    /**
     * unlike the other senders, no listener is told on success; onPKEvent fires only for incoming
     * pkEvent messages.
     */
    fun sendPKEvent(anchor: LiveUserBean, event: PKEvent, onSuccess: () -> Unit = getEmptyAction()) {
        val pkEvent = IMPKEvent(anchor, event)
        sendGroupHighTextMessage(
            gson.toJson(
                IMMsg("pkEvent", pkEvent)
            )
        ) { onSuccess() }
    }

    override fun onMemberEnter(memberList: List<String>) {
        // the count grows by every id in the list, even ids that convToUser drops from the user
        // list below.
        online += memberList.size
        val userList = memberList.mapNotNull { it.convToUser() }
        runOnHandlerThread(Runnable { mEventListeners.forEach { it.onUserEnter(userList) } })
    }

    override fun onMemberLeave(member: String) {
        // the decrement happens before the conversion check, so a member that cannot be converted
        // is still counted as gone.
        online--
        val userLeave = member.convToUser()
        userLeave ?: return
        runOnHandlerThread(Runnable { mEventListeners.forEach { it.onUserLeave(userLeave) } })
    }

    override fun onTextMessage(
        senderId: String,
        senderName: String?,
        senderFace: String?,
        text: String
    ) {
        Log.d(TAG, "收到消息  信息：$text")
        // a sender that convToUser cannot resolve falls back to a bean built from the raw id, name
        // and face, with empty strings for missing values.
        val sender = senderName?.convToUser()
            ?: LiveUserBean(senderId, senderName ?: "", senderFace ?: "", 0)
        // malformed JSON makes Gson throw out of this method before any listener is called.
        val msgBean = gson.fromJson(text, IMJsonMsg::class.java)
        // the tags must match the strings the send methods use exactly; an unknown tag falls
        // through and the message is dropped silently.
        when (msgBean.type) {
            "finish" -> {
                val liveInfo = gson.fromJson(msgBean.data, LiveInfoBean::class.java)
                mEventListeners.forEach { it.onFinishLive(senderId, liveInfo) }
            }

            "pkEvent" -> {
                val pkEvent = gson.fromJson(msgBean.data, IMPKEvent::class.java)
                mEventListeners.forEach { it.onPKEvent(pkEvent) }
            }
            "gift" -> {
                val imGift = gson.fromJson(msgBean.data, IMLiveGift::class.java)
                mEventListeners.forEach { it.onGiftMessage(sender, imGift) }
            }

            "kick" -> {
                val kickedUser = gson.fromJson(msgBean.data, LiveUserBean::class.java)
                mEventListeners.forEach { it.onKickMessage(sender, kickedUser) }
            }

            "mute" -> {
                val mute = gson.fromJson(msgBean.data, IMLiveMute::class.java)
                mEventListeners.forEach { it.onMuteMessage(sender, mute) }
            }

            "text" -> {
                val liveText = gson.fromJson(msgBean.data, IMLiveText::class.java)
                mEventListeners.forEach { it.onTextMessage(sender, liveText) }
            }

            "guard" -> {
                val liveGuard = gson.fromJson(msgBean.data, IMLiveGuard::class.java)
                mEventListeners.forEach { it.onGuardMessage(sender, liveGuard) }
            }

            "setadmin" -> {
                val setAdmin = gson.fromJson(msgBean.data, IMSetAdmin::class.java)
                mEventListeners.forEach { it.onSetAdminMessage(sender, setAdmin) }
            }

            "redpacket" -> {
                // red packet callbacks carry no sender; the name and avatar travel inside the
                // packet set by sendRedPacket.
                val rp = gson.fromJson(msgBean.data, RedPacketBean::class.java)
                mEventListeners.forEach { it.onRedPackageMessage(rp) }
            }
        }
    }

    /**
     * callbacks for received messages run on whatever thread calls onTextMessage, while enter and
     * leave callbacks are posted through runOnHandlerThread.
     */
    interface LiveEventListener {
        fun onUserEnter(userList: List<LiveUserBean>)

        fun onUserLeave(user: LiveUserBean)

        fun onKickMessage(opUser: LiveUserBean, kick: LiveUserBean)

        fun onFinishLive(senderId: String, liveInfo: LiveInfoBean)

        fun onTextMessage(sender: LiveUserBean, text: IMLiveText)

        fun onGiftMessage(sender: LiveUserBean, gift: IMLiveGift)

        fun onRedPackageMessage(redPacketBean: RedPacketBean)

        fun onGuardMessage(sender: LiveUserBean, guard: IMLiveGuard)

        fun onSetAdminMessage(opUser: LiveUserBean, setAdmin: IMSetAdmin)

        fun onMuteMessage(opUser: LiveUserBean, mute: IMLiveMute)

        fun onPKEvent(pkEvent: IMPKEvent)
    }
}

/*
 * Routes Tencent IM group events to per-group LiveIM handlers and clears custom command messages
 * after one-to-one custom traffic. A single lazily built instance installs two inner listeners on
 * the IMMessageMgr base. Those listeners turn SDK member info into ids, nicknames and text and
 * then call the dispatch methods. Handlers live in a shared map keyed by group id, so a room must
 * call registerGroup before its messages arrive and unregisterGroup when it leaves.
 */
package com.obtarel.livelibrary.im

import com.obtarel.baselibrary.BaseApp
import com.obtarel.library_common.module.im.IMUtil
import com.obtarel.livelibrary.liveroom.LiveIM
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.liteav.demo.liveroom.roomutil.im.IMMessageMgr
import com.tencent.liteav.demo.liveroom.roomutil.im.TXUserInfo

class AppIM : IMMessageMgr(BaseApp.getInstance()) {

    companion object {
        var mInstance: AppIM? = null
        fun getInstance() = instance
        val instance: AppIM
            /**
             * JvmName makes Java see this getter as instance(), so it does not clash with the
             * getInstance() function above.
             */
            @JvmName("instance") get() {
                if (mInstance == null) {
                    synchronized(AppIM::class.java) {
                        if (mInstance == null) {
                            mInstance =
                                AppIM()
                        }
                    }
                }
                return mInstance!!
            }
    }

    /**
     * Keyed by group id; registering the same id again keeps only the latest handler.
     */
    private val mGroups: HashMap<String, LiveIM> = HashMap<String, LiveIM>()


    init {
        // Assigns the base class's listener fields so SDK callbacks reach the inner classes below.
        mSimpleListener = InnerSimpleMsgListener()
        mGroupListener = InnerGroupListener()
    }


    private inner class InnerSimpleMsgListener : IMMessageMgr.MLiveRoomSimpleMsgListener() {
        override fun onRecvGroupTextMessage(
            msgID: String, groupID: String, sender: V2TIMGroupMemberInfo, text: String
        ) {
            try {
                dispatchGroupTextMessage(
                    groupID,
                    sender.userID,
                    sender.nickName,
                    sender.faceUrl,
                    text
                )
            } catch (e: Exception) {
                // Reached when dispatch throws, for example when no handler is registered for
                // groupID; the message then gets the base class handling instead.
                super.onRecvGroupTextMessage(msgID, groupID, sender, text)
            }
        }

        override fun onRecvGroupCustomMessage(
            msgID: String,
            groupID: String,
            sender: V2TIMGroupMemberInfo,
            customData: ByteArray
        ) {
            try {

                // The custom payload bytes are decoded as UTF-8 and delivered through the same
                // path as text.
                dispatchGroupTextMessage(
                    groupID,
                    sender.userID,
                    sender.nickName,
                    sender.faceUrl,
                    String(customData)
                )
            } catch (e: Exception) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData)
            }
        }
    }

    fun getGroup(groupID: String): LiveIM? {
        return mGroups[groupID]
    }

    fun registerGroup(groupID: String, groupIM: LiveIM) {
        mGroups[groupID] = groupIM
    }

    fun unregisterGroup(groupID: String) {
        mGroups.remove(groupID)
    }

    fun dispatchGroupTextMessage(
        groupID: String,
        senderId: String,
        senderName: String?,
        senderFace: String?,
        text: String
    ) {
        val liveIM: LiveIM? = mGroups[groupID]
        // The !! throws for an unregistered group, which the listener callers catch.
        liveIM!!.onTextMessage(
            senderId,
            senderName,
            senderFace,
            text
        )
    }

    fun dispatchMemberEnter(groupID: String, memberList: List<String>) {
        val liveIM: LiveIM? = mGroups[groupID]
        // Unlike text dispatch, an unregistered group is skipped without an error.
        liveIM?.onMemberEnter(memberList)
    }

    fun dispatchMemberLeave(groupID: String, member: String) {
        val liveIM: LiveIM? = mGroups[groupID]
        liveIM?.onMemberLeave(member)
    }

    private inner class InnerGroupListener : IMMessageMgr.MLiveRoomGroupListener() {
        override fun onMemberEnter(groupID: String, memberList: List<V2TIMGroupMemberInfo>) {
            // Handlers receive display nicknames, not user IDs.
            dispatchMemberEnter(groupID, memberList.map {
                it.nickName
            })
            // Base class handling still runs after the room handler.
            super.onMemberEnter(groupID, memberList)
        }

        override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) {
            dispatchMemberLeave(groupID, member.nickName)
            super.onMemberLeave(groupID, member)
        }
    }

    /**
     * 自定义消息监听
     */
    override fun onSendC2CCustomMessageSuccess(v2TIMMessage: V2TIMMessage?) {
        super.onSendC2CCustomMessageSuccess(v2TIMMessage)
        if (v2TIMMessage != null) {
            val userID: String = v2TIMMessage.userID
            // After a one-to-one custom message is sent, IMUtil deletes the stored custom command
            // messages for that message's user id.
            IMUtil.deleteCustomCmdMessages(userID)
        }
    }

    override fun onRecvC2CCustomCmdMessage(
        txUserInfo: TXUserInfo,
        commonJson: IMMessageMgr.CommonJson<Any>
    ) {
        // Base handling runs first; stored custom command messages from that sender are then
        // cleared.
        super.onRecvC2CCustomCmdMessage(txUserInfo, commonJson)
        val userId: String = txUserInfo.userId
        IMUtil.deleteCustomCmdMessages(userId)
    }
}

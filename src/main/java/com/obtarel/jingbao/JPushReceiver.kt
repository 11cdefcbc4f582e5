/*
 * Receives JPush push-service callbacks, passes each to the superclass implementation and logs its
 * payload under the "JPush" tag. Custom messages are remembered in a companion-object map keyed by
 * their id. When a notification is tapped, its msgId is looked up in that map and any matching
 * custom message is handed to PushUtil.onClickPushMsg. The custom message must therefore arrive
 * through onMessage before the notification is opened. A tap on a notification with no stored
 * match is only logged.
 */
package com.obtarel.jingbao

import android.content.Context
import android.content.Intent

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.obtarel.baselibrary.BaseApp
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.model_home.module.share.PushUtil

import java.util.HashMap

class JPushReceiver : JPushMessageReceiver() {
    companion object {
        /**
         * Holds custom messages keyed by messageId, shared by the receivers that each broadcast
         * makes. A later message with the same id replaces the earlier one, and this class only
         * ever adds entries.
         */
        private val mNotifyMap: HashMap<String, CustomMessage> by lazy {
            HashMap<String, CustomMessage>()
        }
    }

    /**
     * TCP 连接状态发生变化。连接状态信息将通过该接口回调给开发者
     */
    override fun onConnected(context: Context?, connected: Boolean) {
        // Besides the connected flag, the registration id is read through BaseApp.instance rather
        // than the passed context, so it is logged even when context is null.
        super.onConnected(context, connected)
        LogUtil.d("JPush", connected.toString())
        LogUtil.d(
            "JPush",
            "onConnected  RegistrationID: ${JPushInterface.getRegistrationID(BaseApp.instance)}"
        )
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        LogUtil.d("JPush", registrationId ?: "null")
    }


    /**
     * 收到的 Push 指令结果
     */
    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        super.onCommandResult(context, cmdMessage)
        LogUtil.d("JPush", cmdMessage?.toString() ?: "null")
    }


    override fun onMessage(context: Context?, msg: CustomMessage?) {
        super.onMessage(context, msg)
        LogUtil.d("JPush", msg?.toString() ?: "null")
        // A null message is logged as "null" and never stored. A non-null one is stored under its
        // messageId, replacing any earlier message with the same id.
        msg?.run {
            mNotifyMap[this.messageId] = this
        }
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        super.onMultiActionClicked(context, intent)
        LogUtil.d("JPush", intent?.toString() ?: "null")
    }


    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onTagOperatorResult(context, jPushMessage)
        LogUtil.d("JPush", jPushMessage?.toString() ?: "null")
    }

    /**
     * 通知在通知栏点击的时候回调
     */
    override fun onNotifyMessageOpened(
        context: Context?,
        notificationMessage: NotificationMessage?
    ) {
        super.onNotifyMessageOpened(context, notificationMessage)
        LogUtil.d("JPush", notificationMessage?.toString() ?: "null")
        notificationMessage?.apply {
            // The notification's msgId is matched against the stored custom message's messageId.
            // For example, a notification with msgId "42" finds a message only if onMessage
            // earlier stored one under "42". Otherwise the tap has no effect beyond the log line
            // above.
            if (mNotifyMap.containsKey(this.msgId)) {
                val message = mNotifyMap[this.msgId]
                PushUtil.onClickPushMsg(message)
            }
        }
    }

    /**
     * This and the remaining notification and in-app callbacks call the superclass and log the
     * message, with no other effect in this class.
     */
    override fun onNotifyMessageArrived(
        context: Context?,
        notificationMessage: NotificationMessage?
    ) {
        super.onNotifyMessageArrived(context, notificationMessage)
        LogUtil.d("JPush", notificationMessage?.toString() ?: "null")
    }

    override fun onNotifyMessageUnShow(
        context: Context?,
        notificationMessage: NotificationMessage?
    ) {
        super.onNotifyMessageUnShow(context, notificationMessage)
        LogUtil.d("JPush", notificationMessage?.toString() ?: "null")

    }

    /**
     * 通知栏通知被解散事件
     */
    override fun onNotifyMessageDismiss(
        context: Context?,
        notificationMessage: NotificationMessage?
    ) {
        super.onNotifyMessageDismiss(context, notificationMessage)
        LogUtil.d("JPush", notificationMessage?.toString() ?: "null")
    }

    override fun onInAppMessageArrived(
        context: Context?,
        notificationMessage: NotificationMessage?
    ) {
        super.onInAppMessageArrived(context, notificationMessage)
        LogUtil.d("JPush", notificationMessage?.toString() ?: "null")
    }

    override fun onInAppMessageClick(
        context: Context?,
        notificationMessage: NotificationMessage?
    ) {
        super.onInAppMessageClick(context, notificationMessage)
        LogUtil.d("JPush", notificationMessage?.toString() ?: "null")
    }
}

// Stand-in for JPush's JPushMessageReceiver (push, not rebuilt): the callbacks the app overrides; JPushInterface.deliver* call them.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {
    /**
     * Incoming broadcasts are dropped here, unlike the JPush SDK, whose receiver turns each one
     * into a call of the callbacks below.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
    }

    open fun onConnected(context: Context?, connected: Boolean) {}

    open fun onRegister(context: Context?, registrationId: String?) {}

    open fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {}

    open fun onMessage(context: Context?, msg: CustomMessage?) {}

    open fun onMultiActionClicked(context: Context?, intent: Intent?) {}

    open fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {}

    /** A tapped notification opens the app as from its icon. */
    open fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        context?.run {
            packageManager.getLaunchIntentForPackage(packageName)
                ?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
    }

    open fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage?) {}

    open fun onNotifyMessageUnShow(context: Context?, notificationMessage: NotificationMessage?) {}

    open fun onNotifyMessageDismiss(context: Context?, notificationMessage: NotificationMessage?) {}

    open fun onInAppMessageArrived(context: Context?, notificationMessage: NotificationMessage?) {}

    open fun onInAppMessageClick(context: Context?, notificationMessage: NotificationMessage?) {}
}

// Stand-in for JPush's JPushInterface (push, not rebuilt): keeps the alias; deliver* hand a message or a notification tap to the app's receiver as the push service would.
package cn.jpush.android.api

import android.content.Context
import android.content.Intent
import cn.jpush.android.service.JPushMessageReceiver

object JPushInterface {
    /** Action the app's receiver is declared with in the manifest. */
    const val ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE"

    /** The alias the app set last (null before any). */
    @JvmStatic
    var alias: String? = null
        private set

    /** Not registered with a push server, so there is no registration id. */
    @JvmStatic
    fun getRegistrationID(context: Context?): String = ""

    @JvmStatic
    fun setAlias(context: Context?, sequence: Int, alias: String?) {
        this.alias = alias
    }

    /** A custom message arrives: onMessage. */
    @JvmStatic
    @JvmOverloads
    fun deliverCustomMessage(context: Context, messageId: String, message: String, extra: String = ""): CustomMessage {
        val msg = CustomMessage(messageId, message, extra)
        receiverFor(context)?.onMessage(context, msg)
        return msg
    }

    /** The user taps the notification with this id: onNotifyMessageOpened. */
    @JvmStatic
    @JvmOverloads
    fun deliverNotificationOpened(context: Context, msgId: String, title: String = "", content: String = ""): NotificationMessage {
        val msg = NotificationMessage(msgId, title, content)
        receiverFor(context)?.onNotifyMessageOpened(context, msg)
        return msg
    }

    /** Like Android with a manifest receiver, each delivery makes a new instance of the declared one. */
    private fun receiverFor(context: Context): JPushMessageReceiver? {
        val intent = Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.packageName)
        val name = context.packageManager.queryBroadcastReceivers(intent, 0).firstOrNull()?.activityInfo?.name
            ?: return null
        return Class.forName(name).getDeclaredConstructor().newInstance() as JPushMessageReceiver
    }
}

// Stand-in for JPush's NotificationMessage (push, not rebuilt): a notification's id and texts.
package cn.jpush.android.api

class NotificationMessage(
    var msgId: String = "",
    var notificationTitle: String = "",
    var notificationContent: String = ""
) {
    override fun toString() =
        "NotificationMessage{msgId='$msgId', notificationTitle='$notificationTitle', notificationContent='$notificationContent'}"
}

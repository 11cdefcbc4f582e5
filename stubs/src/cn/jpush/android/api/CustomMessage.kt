// Stand-in for JPush's CustomMessage (push, not rebuilt): a custom message's id and content.
package cn.jpush.android.api

class CustomMessage(
    var messageId: String = "",
    var message: String = "",
    var extra: String = ""
) {
    override fun toString() = "CustomMessage{messageId='$messageId', message='$message', extra='$extra'}"
}

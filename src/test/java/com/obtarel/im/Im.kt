package com.obtarel.im

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.jingbao.waitFor
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.server.Server
import com.tencent.imsdk.v2.IMCloud
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The test's part: users in the backend and the IM stand-in, and a finger on the screen. */
object Im {
    fun userId(name: String) = Server.locked { users.values.first { it.name == name }.id }

    /** [name] is logged in to the app (the H5 login's token) and, as the home screen does, to the IM. */
    fun loginApp(name: String) {
        Server.login(name).let { ConfigInfo.setTokenInfo(it["tokenName"], it["tokenValue"]) }
        val id = userId(name).toString()
        LiveRoomSdk.sharedInstance()!!.login(id, "sig")
        LiveRoomSdk.sharedInstance()!!.updateUser(LiveUserBean(id, name, "", 0))
        waitFor { V2TIMManager.getInstance().loginUser == "u$id" }
    }

    /** [name] is online on another phone; the app's user stays the IM's current user. */
    fun <T> asOther(name: String, block: V2TIMManager.() -> T): T {
        val me = V2TIMManager.getInstance().loginUser
        val id = "u${userId(name)}"
        if (!IMCloud.switchUser(id)) V2TIMManager.getInstance().login(id, "sig", null)
        return V2TIMManager.getInstance().block().also { me?.let { IMCloud.switchUser(it) } }
    }

    /** The newest message [name] has in the conversation with [peer]. */
    fun lastMessage(name: String, peer: String): V2TIMMessage? {
        var got: V2TIMMessage? = null
        asOther(name) {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, 1, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(t: List<V2TIMMessage>) { got = t.firstOrNull() }
                override fun onError(code: Int, desc: String?) {}
            })
        }
        waitFor(1000) { got != null }
        return got
    }

    /** [name]'s phone calls the backend's [path] with [form] (a like, a comment, ...). */
    fun post(name: String, path: String, vararg form: Pair<String, String>) {
        val c = URL(Server.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty(Server.TOKEN_NAME, Server.login(name)["tokenValue"])
        c.outputStream.use { o -> o.write(form.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }.toByteArray()) }
        check(JSONObject(c.inputStream.reader().readText()).getInt("code") == 200)
    }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun shown(activity: Activity, text: String) =
        views(activity.window.decorView).any { it is TextView && it.isShown && it.text.toString() == text }

    /** The text of the newest toast (the app's toasts carry their own view). */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.view
        ?.findViewById<TextView>(com.obtarel.baselibrary.R.id.tost_message)?.text?.toString()

    fun dialogShown(text: String) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?.let { root -> views(root).any { it is TextView && it.isShown && it.text.toString() == text } } == true

    /** Taps the text [text] (in the latest dialog when [dialog]): the tap goes to its first clickable view. */
    fun tap(activity: Activity, text: String, dialog: Boolean = false, long: Boolean = false) {
        if (dialog) waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val root = if (dialog) ShadowDialog.getLatestDialog().window!!.decorView else activity.window.decorView
        var v: View? = views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
            ?: error("\"$text\" is not on screen")
        while (v != null && !(if (long) v.isLongClickable else v.isClickable)) v = v.parent as? View
        if (long) v!!.performLongClick() else v!!.performClick()
    }
}

package com.obtarel.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.baselibrary.R
import com.obtarel.jingbao.waitFor
import com.obtarel.mainlibrary.MainActivity
import com.obtarel.server.Server
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** What the home and H5 tests share: log in, start screens, find texts, read what was started. */
object Kit {
    fun login(name: String = "alice") = Server.login(name).let { ConfigInfo.setTokenInfo(it["tokenName"], it["tokenValue"]) }

    fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): ActivityController<A> =
        Robolectric.buildActivity(cls, intent).setup()

    /** The main screen as the splash opens it, logged in as [name]. */
    fun main(name: String = "alice", scheme: String? = null): ActivityController<MainActivity> {
        login(name)
        return start(MainActivity::class.java, Intent().putExtra("scheme", scheme))
    }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The shown view whose text is [text], waiting for it. */
    fun text(root: () -> View, text: String): TextView {
        var found: TextView? = null
        waitFor { found = views(root()).firstOrNull { it is TextView && it.isShown && it.text.toString() == text } as TextView?; found != null }
        return found ?: error("\"$text\" not on screen")
    }

    /** The next screen started (by any context; system requests such as permissions skipped), or null. */
    fun started(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val next = app.nextStartedActivity ?: return null
            if (next.component?.packageName == RuntimeEnvironment.getApplication().packageName) return next
        }
    }

    fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tost_message)?.text?.toString()
}

package com.obtarel.video

import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.baselibrary.R
import com.obtarel.jingbao.waitFor
import com.obtarel.server.Server
import com.obtarel.video_player.ijk.widget.media.TextureRenderView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast

/** What the video tests share: log in, media the device can read, screens, texts, started screens. */
object VideoKit {
    fun login(name: String = "alice") = Server.login(name).let { ConfigInfo.setTokenInfo(it["tokenName"], it["tokenValue"]) }

    /** The device reads [ms] of video from [path] (the players and the editor take their duration from it). */
    fun media(path: String, ms: Long = 15000) =
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$ms")

    fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): A = Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the screen the app asked for last. */
    fun <A : Activity> follow(cls: Class<A>): A = start(cls, started { it.component?.className == cls.name })

    /** The next started screen that [match]es (waiting for it), skipping others. */
    fun started(match: (Intent) -> Boolean = { true }): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        waitFor {
            while (found == null) found = (app.nextStartedActivity ?: break).takeIf(match)
            found != null
        }
        return found ?: error("no such screen started")
    }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun texts(root: View) = views(root).filter { it is TextView && it !is android.widget.EditText && it.isShown }.map { (it as TextView).text.toString() }

    /** Clicks the shown view whose text is [text] (or the row holding it), waiting for it. */
    fun click(root: () -> View, text: String) {
        var found: View? = null
        waitFor { found = views(root()).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }; found != null }
        var target: View = found ?: error("\"$text\" not on screen")
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
    }

    /** The dialog of [cls] shown by [activity] (or its fragments). */
    fun <D : DialogFragment> dialog(activity: FragmentActivity, cls: Class<D>): D {
        var found: D? = null
        waitFor {
            val all = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            found = all.filterIsInstance(cls).lastOrNull()
            found != null
        }
        return found ?: error("no ${cls.simpleName}")
    }

    /** The renderer gives the page's view its surface, as the device does once it is on screen. */
    fun surface(page: View) = page.findViewById<TextureRenderView>(com.obtarel.model_home.R.id.mPlayerView)
        .surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 720, 1280)

    fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tost_message)?.text?.toString()
}

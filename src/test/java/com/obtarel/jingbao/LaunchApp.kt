package com.obtarel.jingbao

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.obtarel.baselibrary.ConfigInfo
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import wendu.dsbridge.DWebView
import java.io.File

/**
 * "Start the app" on the JVM (README): starts the replacement backend, launches the manifest's
 * launcher activity under Robolectric as Android would, lets the main looper run, prints the texts on
 * screen and saves a screenshot. Options: -Dlaunch.login=NAME (a stored login from the backend),
 * -Dlaunch.page=METHOD:JSON (the H5 page calls that bridge method, repeat with ";"),
 * -Dlaunch.click=TEXT (click the view showing TEXT, or #id for the view with that id; repeat with ","), -Dlaunch.follow=true (open the
 * next activity the app started after each step). Not a *Test class: `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    private var step = 0
    private val follow = System.getProperty("launch.follow") == "true"

    @After
    fun tearDown() = Backend.down()

    @Test
    fun launch() {
        Backend.up()
        System.getProperty("launch.login")?.takeIf { it.isNotEmpty() }?.let {
            val token = JSONObject(Backend.loginJson(it))
            ConfigInfo.setTokenInfo(token.getString("tokenName"), token.getString("tokenValue"))
        }
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("no launcher activity in the manifest")
        var activity = start(launch)
        activity = next(activity)
        System.getProperty("launch.page")?.split(";")?.filter { it.isNotEmpty() }?.forEach { call ->
            val web = find(activity.window.decorView) { it is DWebView } as DWebView?
                ?: error("no H5 page on screen")
            println("== page calls ${call.substringBefore(":")}")
            web.callFromPage(call.substringBefore(":"), call.substringAfter(":", "{}"))
            activity = next(activity)
        }
        System.getProperty("launch.click")?.split(",")?.filter { it.isNotEmpty() }?.forEach { label ->
            val target = find(activity.window.decorView) {
                if (label.startsWith("#")) it.isShown && it.id > 0 && it.resources.getResourceEntryName(it.id) == label.drop(1)
                else it is TextView && it.text.toString().equals(label, true)
            }
                ?: error("nothing on screen shows \"$label\"")
            println("== click \"$label\"")
            target.performClick()
            activity = next(activity)
        }
    }

    /** Runs the main looper a while, shows the screen, and opens the next started activity if asked. */
    private fun next(activity: Activity): Activity {
        idle(1000)
        waitFor(3000) { false }
        show(activity)
        val started = shadowOf(activity).nextStartedActivity ?: return activity
        println("== started: ${started.component?.className ?: started.action} ${started.extras?.keySet()?.associateWith { started.extras?.get(it) } ?: ""}")
        return if (started.component != null && (follow || activity.isFinishing)) next(start(started)) else activity
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.name}: texts on screen")
        visit(root) { v ->
            if (v is TextView && v.isShown && v.text.isNotEmpty()) println("  ${v.text}")
            if (v is WebView && v.isShown) println("  [web page] ${shadowOf(v).lastLoadedUrl}")
        }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screenshots/${step++}-${activity.javaClass.simpleName}.png").absoluteFile
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${root.width}x${root.height}: $png")
    }

    private fun visit(v: View, f: (View) -> Unit) {
        f(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i), f)
    }

    private fun find(v: View, p: (View) -> Boolean): View? {
        var found: View? = null
        visit(v) { if (found == null && p(it)) found = it }
        return found
    }
}

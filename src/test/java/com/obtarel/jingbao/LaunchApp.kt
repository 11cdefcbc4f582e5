package com.obtarel.jingbao

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.baselibrary.utils.SPUtils
import com.obtarel.livelibrary.im.AppIM
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.tencent.imsdk.v2.IMCloud
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import wendu.dsbridge.DWebView
import java.io.File

/**
 * "Start the app" on the JVM (README): starts the replacement backend, launches the manifest's
 * launcher activity under Robolectric as Android would, lets the main looper run, prints the texts on
 * screen and saves a screenshot. Options: -Dlaunch.login=NAME (a stored login from the backend),
 * -Dlaunch.page=METHOD:JSON (the H5 page calls that bridge method, repeat with ";"),
 * -Dlaunch.click=STEPS (repeat with ","): TEXT clicks the view showing TEXT (or the row that holds it),
 * #id the view with that id, ~TEXT long-clicks, TEXT=VALUE or #id=VALUE types VALUE into that field,
 * < presses back, @NAME goes to NAME's phone (logged in and started on first use);
 * -Dlaunch.follow=true (open the next activity the app started after each step). Not a *Test class: `mvn test` skips it.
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
        System.getProperty("launch.click")?.split(",")?.filter { it.isNotEmpty() }?.forEach { step ->
            if (step.startsWith("@")) {
                activity = switchTo(step.drop(1), activity, launch)
                return@forEach
            }
            if (step == "<") {
                println("== back")
                activity.onBackPressed()
                activity = next(activity)
                return@forEach
            }
            val long = step.startsWith("~")
            val label = step.removePrefix("~").substringBefore("=")
            val target = roots(activity).firstNotNullOfOrNull { root ->
                find(root) {
                    if (label.startsWith("#")) it.isShown && it.id ushr 24 == 0x7f && it.resources.getResourceEntryName(it.id) == label.drop(1)
                    else it.isShown && it is TextView && it.text.toString().equals(label, true)
                }
            } ?: error("nothing on screen shows \"$label\"")
            if ("=" in step) {
                println("== type \"${step.substringAfter("=")}\" into $label")
                (target as TextView).text = step.substringAfter("=")
                return@forEach
            }
            // the row or button that holds the text takes the click, as a finger's touch would reach it
            val view = generateSequence(target) { it.parent as? View }
                .firstOrNull { if (long) it.isLongClickable else it.isClickable } ?: target
            println("== ${if (long) "long-click" else "click"} \"$label\"")
            if (long) view.performLongClick() else view.performClick()
            activity = next(activity)
        }
    }

    /** The activity's window and the dialogs shown over it, the newest first. */
    private fun roots(activity: Activity): List<View> =
        ShadowDialog.getShownDialogs().filter { it.isShowing && owner(it.context) === activity }
            .map { it.window!!.decorView }.reversed() + activity.window.decorView

    private fun owner(context: Context): Context =
        if (context is ContextWrapper && context !is Activity) owner(context.baseContext) else context

    /**
     * "@NAME": NAME's device. The first time, NAME logs in and starts the app from the launcher as a
     * second phone would (a room SDK and IM session of its own); later, the steps go back to it.
     */
    private fun switchTo(name: String, current: Activity, launch: Intent): Activity {
        devices[me] = current to saveDevice()
        me = name
        println("== device of $name")
        val saved = devices[name]
        restoreDevice(saved?.second ?: listOf("", "", "", "", null, null, null))
        if (saved != null) return next(saved.first)
        val token = JSONObject(Backend.loginJson(name))
        ConfigInfo.setTokenInfo(token.getString("tokenName"), token.getString("tokenValue"))
        return next(start(launch))
    }

    private val devices = mutableMapOf<String, Pair<Activity, List<Any?>>>()
    private var me = System.getProperty("launch.login") ?: ""
    private val sdkField = LiveRoomSdk::class.java.getDeclaredField("mInstance").apply { isAccessible = true }
    private val imField = IMCloud::class.java.getDeclaredField("current").apply { isAccessible = true }

    private fun saveDevice(): List<Any?> = listOf(ConfigInfo.tokenKey, ConfigInfo.tokenValue, ConfigInfo.userId,
        SPUtils.getValue("userInfo", ""), sdkField.get(null), AppIM.mInstance, imField.get(null))

    private fun restoreDevice(state: List<Any?>) {
        ConfigInfo.setTokenInfo(state[0] as String, state[1] as String)
        ConfigInfo.setLoginInfo(state[2] as String, state[3] as String)
        sdkField.set(null, state[4])
        AppIM.mInstance = state[5] as AppIM?
        state[6]?.let { IMCloud.switchUser(it as String) } ?: imField.set(null, null)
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
        roots(activity).reversed().forEach { window ->
            visit(window) { v ->
                if (v is TextView && v.isShown && v.text.isNotEmpty()) println("  ${v.text}")
                if (v is WebView && v.isShown) println("  [web page] ${shadowOf(v).lastLoadedUrl}")
            }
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

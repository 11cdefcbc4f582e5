package com.obtarel.jingbao

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContentValues
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.provider.ContactsContract
import android.provider.MediaStore
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.View
import cn.jpush.android.api.JPushInterface
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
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
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast
import wendu.dsbridge.DWebView
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * "Start the app" on the JVM (README): starts the replacement backend, launches the manifest's
 * launcher activity under Robolectric as Android would, lets the main looper run, prints the texts on
 * screen and saves a screenshot. Options: -Dlaunch.login=NAME (a stored login from the backend),
 * -Dlaunch.page=METHOD:JSON (the H5 page calls that bridge method, repeat with ";"),
 * -Dlaunch.click=STEPS (repeat with ","): !METHOD:JSON the page on screen calls that bridge method, TEXT clicks the view showing TEXT (or the row that holds it),
 * #id the view with that id, TEXT/ROW the one in the row that shows ROW, ~TEXT long-clicks, TEXT=VALUE or #id=VALUE types VALUE into that field (=VALUE: the first text field),
 * %#id=TEXT holds that view down while the user says TEXT, +N lets N seconds pass, ^done presses the keyboard's action key in the field typed in last, ^up / ^down swipes up / down, ^left#id / ^right#id drags over that view from its edge, < presses back (<< twice at once), >FILE answers the picker or camera the app opened with FILE, @NAME goes to NAME's phone
 * (logged in and started on first use; @NAME#2 a second phone of NAME);
 * -Dlaunch.follow=true (open the next activity the app started after each step), -Dlaunch.uri=URI (the app
 * is started from that link), -Dlaunch.clip=TEXT (the clipboard holds TEXT at the start), -Dlaunch.contact=NAME:PHONE
 * (the address book holds that contact, readable by the app), -Dlaunch.video=FILE (the gallery holds that video, which the phone reads as 15 s), -Dlaunch.push=JSON
 * (a push message with that text arrives and its notification is tapped before the start), -Dlocation.lat/lng/city/province/address/adcode
 * (the phone's place, reported by the location service's stand-in). Not a *Test class: `mvn test` skips it.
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
        // a link tapped in another app, and text another app copied
        System.getProperty("launch.uri")?.let { launch.data = Uri.parse(it) }
        System.getProperty("launch.clip")?.let {
            context.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", it))
        }
        // one contact in the phone's address book, readable by the app
        System.getProperty("launch.contact")?.let {
            fun rows(vararg columns: String, row: Array<Any>) = RoboCursor().apply { setColumnNames(columns.toList()); setResults(arrayOf(row)) }
            shadowOf(context.contentResolver).setCursor(ContactsContract.Contacts.CONTENT_URI, rows("_id", "display_name", row = arrayOf(1L, it.substringBefore(":"))))
            shadowOf(context.contentResolver).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, rows("data1", row = arrayOf(it.substringAfter(":"))))
            shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS)
        }
        // the phone's place, which its location service reports
        val lat = System.getProperty("location.lat")?.toDoubleOrNull()
        val lng = System.getProperty("location.lng")?.toDoubleOrNull()
        if (lat != null && lng != null) AMapLocationClient.place = AMapLocation("gps").apply {
            latitude = lat
            longitude = lng
            city = System.getProperty("location.city", "")
            province = System.getProperty("location.province", "")
            address = System.getProperty("location.address", "")
            adCode = System.getProperty("location.adcode", "")
        }
        // the phone has a speech recognizer
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "speech"; name = "speech.Service" } })
        // one video in the phone's gallery: that file, copied to where the gallery keeps it
        System.getProperty("launch.video")?.let {
            val row = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, File(it).name)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/")
            })!!
            context.contentResolver.query(row, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use { c ->
                c.moveToFirst()
                File(it).copyTo(File(c.getString(0)).apply { parentFile!!.mkdirs() }, true)
                // the phone's decoder reads 15 s of video from it
                ShadowMediaMetadataRetriever.addMetadata(c.getString(0), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000")
            }
        }
        // the gallery keeps the first picture the app saves to it
        shadowOf(context.contentResolver).setNextDatabaseIdForInserts(1)
        shadowOf(context.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery)
        // a push message, then a tap on its notification, before the start
        System.getProperty("launch.push")?.let {
            JPushInterface.deliverCustomMessage(context, "push", it)
            JPushInterface.deliverNotificationOpened(context, "push")
            println("== push tapped: ${shadowOf(context).nextStartedActivity}")
        }
        var activity = start(launch)
        activity = next(activity)
        System.getProperty("launch.page")?.split(";")?.filter { it.isNotEmpty() }?.forEach { call ->
            activity = page(activity, call)
        }
        // commas inside {} or "" belong to a page call's JSON
        System.getProperty("launch.click")?.split(Regex(",(?![^{]*})(?=([^\"]*\"[^\"]*\")*[^\"]*$)"))?.filter { it.isNotEmpty() }?.forEach { step ->
            if (step.startsWith("!")) {
                activity = page(activity, step.drop(1))
                return@forEach
            }
            if (step.startsWith("@")) {
                activity = switchTo(step.drop(1), launch)
                return@forEach
            }
            if (step.startsWith(">")) {
                val file = File(step.drop(1)).absoluteFile
                println("== ${asked?.action} answers $file")
                shadowOf(activity).receiveResult(asked ?: error("no screen was opened for a result"),
                    Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
                activity = next(activity)
                return@forEach
            }
            if (step.startsWith("%#")) {
                // a finger holds the view down while the user says TEXT to the phone's speech recognizer
                val id = step.drop(2).substringBefore("=")
                val text = step.substringAfter("=")
                println("== hold #$id and say \"$text\"")
                val view = byId(activity, id)
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
                idle()
                ShadowSpeechRecognizer.getLatestSpeechRecognizer()?.let {
                    shadowOf(it).triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) })
                }
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
                activity = next(activity)
                return@forEach
            }
            if (step == "^done") {
                // the keyboard's action key in the field typed in last
                println("== keyboard action")
                val field = typed ?: error("nothing was typed")
                field.onEditorAction((field.imeOptions and EditorInfo.IME_MASK_ACTION).takeIf { it != 0 } ?: EditorInfo.IME_ACTION_DONE)
                activity = next(activity)
                return@forEach
            }
            if (step.matches(Regex("\\+\\d+"))) {
                // that many seconds pass, the app running
                println("== ${step.drop(1)} s pass")
                waitFor(step.drop(1).toLong() * 1000) { false }
                activity = next(activity)
                return@forEach
            }
            if (step.matches(Regex("\\^(up|down|left|right)(#\\w+)?"))) {
                swipe(activity, step.drop(1).substringBefore("#"), step.substringAfter("#", ""))
                activity = next(activity)
                return@forEach
            }
            if (step.all { it == '<' }) {
                // the back key, pressed as many times as there are "<", one right after the other
                step.forEach { _ ->
                    println("== back")
                    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
                }
                activity = next(activity)
                return@forEach
            }
            val long = step.startsWith("~")
            val label = step.removePrefix("~").substringBefore("=").substringBefore("/")
            // TEXT/ROW: the one in the row (or box) that shows ROW
            val row = step.substringAfter("/", "").takeIf { "/" in step }
            // on screen, else shown in a strip scrolled away, which the finger scrolls in first
            fun pick(seen: (View) -> Boolean) = roots(activity).firstNotNullOfOrNull { root ->
                val box = row?.let { r -> find(root) { seen(it) && it is TextView && it.text.toString() == r } }
                    ?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v is ViewGroup && find(v) { t -> t is TextView && t.text.toString() == label } != null } }
                find(if (row != null) box ?: return@firstNotNullOfOrNull null else root) {
                    if (!seen(it)) false
                    else if (label.isEmpty()) it is EditText
                    else if (label.startsWith("#")) hasId(it, label.drop(1))
                    else it is TextView && it.text.toString().equals(label, true) || it.contentDescription?.toString() == label
                }
            }
            val target = pick(::onScreen) ?: pick { it.isShown }?.also { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true) }
                ?: error("nothing on screen shows \"$label\"")
            if ("=" in step) {
                println("== type \"${step.substringAfter("=")}\" into $label")
                (target as TextView).text = step.substringAfter("=")
                typed = target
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

    /**
     * A finger drags in a tenth of a second: up / down over the screen's middle (from 80 % to 20 % of
     * the height), left / right over the view with that id from its very edge to its middle.
     */
    private fun swipe(activity: Activity, direction: String, id: String) {
        println("== swipe $direction ${id.takeIf { it.isNotEmpty() }?.let { "on #$it" } ?: ""}")
        val root = activity.window.decorView
        val box = Rect(0, 0, root.width, root.height)
        if (id.isNotEmpty()) byId(activity, id).getGlobalVisibleRect(box)
        val y = box.exactCenterY()
        val (from, to) = when (direction) {
            "up" -> PointF(box.exactCenterX(), box.top + box.height() * 0.8f) to PointF(box.exactCenterX(), box.top + box.height() * 0.2f)
            "down" -> PointF(box.exactCenterX(), box.top + box.height() * 0.2f) to PointF(box.exactCenterX(), box.top + box.height() * 0.8f)
            "right" -> PointF(box.left + 2f, y) to PointF(box.exactCenterX(), y)
            else -> PointF(box.right - 2f, y) to PointF(box.exactCenterX(), y)
        }
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, i: Int) = root.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10L, action,
            from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, i)
        touch(MotionEvent.ACTION_UP, 10)
    }

    private fun byId(activity: Activity, id: String): View =
        roots(activity).firstNotNullOfOrNull { r -> find(r) { hasId(it, id) && onScreen(it) } } ?: error("nothing on screen is #$id")

    /** The view has the app's resource id of that name. */
    private fun hasId(v: View, id: String) = v.id ushr 24 == 0x7f && v.resources.getResourceEntryName(v.id) == id

    /** The H5 page on screen (else the first one) calls a bridge method: "METHOD:JSON". */
    private fun page(activity: Activity, call: String): Activity {
        val web = (find(activity.window.decorView) { it is DWebView && onScreen(it) }
            ?: find(activity.window.decorView) { it is DWebView }) as DWebView? ?: error("no H5 page on screen")
        println("== page calls ${call.substringBefore(":")}")
        web.callFromPage(call.substringBefore(":"), call.substringAfter(":", "{}"))?.let { println("  [page got] $it") }
        return next(activity)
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
    private fun switchTo(name: String, launch: Intent): Activity {
        devices[me] = saveDevice()
        me = name
        println("== device of $name")
        val saved = devices[name]
        restoreDevice(saved ?: listOf("", "", "", "", null, null, null))
        if (saved != null) return next(stack.last())
        // NAME#2: a second phone of NAME
        val token = JSONObject(Backend.loginJson(name.substringBefore("#")))
        ConfigInfo.setTokenInfo(token.getString("tokenName"), token.getString("tokenValue"))
        return next(start(launch))
    }

    private val devices = mutableMapOf<String, List<Any?>>()
    private var me = System.getProperty("launch.login") ?: ""
    /** Each phone's open screens, the newest last. */
    private val stacks = mutableMapOf<String, MutableList<Activity>>()
    private val stack get() = stacks.getOrPut(me) { mutableListOf() }
    /** The last screen of another app the app opened (a picker, the camera), for a result. */
    private var asked: Intent? = null
    private val gallery = ByteArrayOutputStream()
    /** The field typed in last. */
    private var typed: TextView? = null
    private var toasts = 0
    /** How many answers each H5 page got so far (the newer ones are shown). */
    private val answered = mutableMapOf<DWebView, Int>()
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
        val all = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        all.forEach { println("== started: ${it.component?.className ?: it.action} ${it.extras?.keySet()?.associateWith { k -> it.extras?.get(k) } ?: ""}") }
        all.lastOrNull { it.component == null }?.let { asked = it }
        val started = all.lastOrNull { it.component != null }
        if (started == null) {
            if (!activity.isFinishing) return activity
            // closed: the screen under it shows again, with the result if it asked for one
            println("== closed: ${activity.javaClass.name}")
            stack -= activity
            val under = stack.lastOrNull { !it.isFinishing } ?: return activity
            runCatching { shadowOf(under).receiveResult(activity.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent) }
            return next(under)
        }
        return if (started.component != null && (follow || activity.isFinishing)) next(start(started)) else activity
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get().also { stack += it }
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.name}: texts on screen")
        roots(activity).reversed().forEach { window ->
            visit(window) { v ->
                if (v is TextView && onScreen(v) && v.text.isNotEmpty()) println("  ${v.text}")
                if (v is WebView && onScreen(v)) println("  [web page] ${shadowOf(v).lastLoadedUrl}")
                if (v is DWebView && v.handlerCalls.size > answered.getOrDefault(v, 0)) {
                    println("  [page got] ${v.handlerCalls.drop(answered.getOrDefault(v, 0)).joinToString()}")
                    answered[v] = v.handlerCalls.size
                }
            }
        }
        ShadowToast.getLatestToast()?.takeIf { ShadowToast.shownToastCount() != toasts }?.let {
            toasts = ShadowToast.shownToastCount()
            println("  [toast] ${ShadowToast.getTextOfLatestToast() ?: (find(it.view ?: return@let) { v -> v is TextView } as TextView?)?.text}")
        }
        if (gallery.size() > 0) println("  [gallery] a picture of ${gallery.size()} bytes")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screenshots/${step++}-${activity.javaClass.simpleName}.png").absoluteFile
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${root.width}x${root.height}: $png")
    }

    /** Shown and inside the window, not on a page scrolled away. */
    private fun onScreen(v: View) = v.isShown && v.getGlobalVisibleRect(Rect())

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

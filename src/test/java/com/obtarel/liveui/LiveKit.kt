package com.obtarel.liveui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.livelibrary.im.AppIM
import com.obtarel.livelibrary.widget.LivePlayerListView
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.model_home.activity.SlidableLiveRoomActivity
import com.obtarel.model_home.activity.TXLivePushRoomActivity
import com.obtarel.model_home.module.im.KeywordUtil
import com.obtarel.server.Room
import com.obtarel.server.Server
import com.tencent.imsdk.v2.IMCloud
import com.tencent.liteav.demo.liveroom.MLVBRoomService
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

internal fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Lets the main looper run until [cond] holds (answers come from other threads), at most [ms]. */
internal fun waitFor(ms: Long = 15000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!runCatching(cond).getOrDefault(false) && System.currentTimeMillis() < end) {
        idle(20)
        Thread.sleep(10)
    }
    idle()
    assertTrue(cond())
}

internal fun View.all(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

/** The texts the user sees under this view (lists laid out first). */
internal fun View.texts(): List<String> {
    rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    rootView.layout(0, 0, 1080, 1920)
    return all().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
}

internal fun Activity.shows(text: String) = window.decorView.texts().any { it.contains(text) }

/** The dialog of type [T] that this activity shows now. */
internal inline fun <reified T : DialogFragment> FragmentActivity.dialog(): T =
    supportFragmentManager.fragments.filterIsInstance<T>().last()

internal fun DialogFragment.click(id: Int) = dialog!!.findViewById<View>(id).performClick()

/** One user of the process: the app's token and user id, and the IM user that sends. */
internal class Side(val name: String) {
    val id: Int = Server.locked { users.values.single { it.name == name }.id }
    private val token = Server.login(name)

    fun act(): Side {
        ConfigInfo.setTokenInfo(token["tokenName"], token["tokenValue"])
        ConfigInfo.setLoginInfo(id.toString(), "{}")
        IMCloud.switchUser("u$id")
        return this
    }
}

/** An anchor live in a room of theirs and a viewer watching it, in this process. */
internal class LiveRoomPair(anchorName: String = "carol", viewerName: String = "dave") {
    val anchor = Side(anchorName)
    val viewer = Side(viewerName)
    val room: Room
    val push: TXLivePushRoomActivity
    lateinit var watch: SlidableLiveRoomActivity

    init {
        MLVBRoomService.reset()
        freshSdk()
        anchor.act()
        // what the main screen loads at the app's start
        if (!KeywordUtil.isReady()) KeywordUtil.request()
        waitFor { KeywordUtil.isReady() }
        val (r, a) = openPush(anchor)
        room = r
        push = a
    }

    /** The viewer opens the room from the live list (a second room SDK and IM for this user). */
    fun enter(): LiveRoomPair {
        watch = watchAs(viewer)
        return this
    }

    /** [side] opens the room from the live list (a room SDK and IM of their own). */
    fun watchAs(side: Side): SlidableLiveRoomActivity {
        freshSdk()
        side.act()
        val intent = Intent(RuntimeEnvironment.getApplication(), SlidableLiveRoomActivity::class.java)
            .putExtra("id", room.id.toString()).putExtra("channelId", "")
        val watch = Robolectric.buildActivity(SlidableLiveRoomActivity::class.java, intent).setup().get()
        waitFor {
            push.findViewById<LivePlayerListView>(com.obtarel.livelibrary.R.id.mPlayerList).data.any { it.name == side.name } &&
                watch.shows("ID: ${anchor.id}")
        }
        return watch
    }

    /** [side] goes live in a new room of theirs (a room SDK and IM of their own). */
    fun openPush(side: Side): Pair<Room, TXLivePushRoomActivity> {
        freshSdk()
        side.act()
        val room = Server.locked {
            Room(nextId(), side.id, "唱歌", "", 2, 1, goods = 1, creationTime = System.currentTimeMillis()).also { rooms += it }
        }
        val info = Gson().toJson(Gson().fromJson(Gson().toJson(room), LiveListBean::class.java))
        val intent = Intent(RuntimeEnvironment.getApplication(), TXLivePushRoomActivity::class.java)
            .putExtra("liveInfo", info).putExtra("beautyConfigData", "").putExtra("beautyInfoData", "{}")
            .putExtra("isSwitch", "true")
        val push = Robolectric.buildActivity(TXLivePushRoomActivity::class.java, intent).setup().get()
        waitFor { LiveRoomSdk.sharedInstance()!!.mRoomList.any { it.roomID == room.id.toString() } }
        freshSdk()
        return room to push
    }

    /** As in another process: a new room SDK and IM, and nobody logged in to IM yet. */
    private fun freshSdk() {
        LiveRoomSdk.destroySharedInstance()
        AppIM.mInstance = null
        IMCloud::class.java.getDeclaredField("current").apply { isAccessible = true }.set(null, null)
    }
}

internal fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** The text of the latest toast, big toasts (a view of their own) included. */
internal fun lastToast(): String? = ShadowToast.getLatestToast()?.let { t ->
    ShadowToast.getTextOfLatestToast() ?: t.view?.all()?.filterIsInstance<TextView>()?.firstOrNull()?.text?.toString()
}

/** The next screen the app opened (ARouter starts it from the application). */
internal fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

internal fun DialogFragment.shows(text: String) = dialog!!.window!!.decorView.texts().any { it.contains(text) }

/** The user's diamonds on the server. */
internal fun diamonds(name: String) = Server.locked { users.values.single { it.name == name }.diamond }

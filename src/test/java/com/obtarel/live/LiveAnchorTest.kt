/*
 * Exercises the anchor side of a live room against the in-process Server: setup in
 * LiveBeforeActivity, the push screen TXLivePushRoomActivity and its tools, ending a room, and
 * putting goods on its shelf. Each test starts from a reset room service, a destroyed shared
 * LiveRoomSdk, a logged-in test user and a fixed location. Most tests add an open room straight
 * into Server state with openRoom and pass it to the push screen as JSON through pushIntent.
 * Server answers arrive on other threads, so the file-level waitFor pumps the main looper until a
 * condition holds. That helper, together with lastToast, waitForStarted, executors and login, is
 * shared with the viewer tests in this package.
 */
package com.obtarel.live

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.google.gson.Gson
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.jingbao.Backend
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.LiveBeforeActivity
import com.obtarel.model_home.activity.LiveGoodsPublishActivity
import com.obtarel.model_home.activity.TXLivePushRoomActivity
import com.obtarel.model_home.dialog.LiveRoomTypeInputDialog
import com.obtarel.model_home.http.ChannelBean
import com.obtarel.model_home.http.RoomTypeBean
import com.obtarel.model_home.module.live.LiverLiveRoom
import com.obtarel.server.Server
import com.tencent.liteav.demo.liveroom.MLVBLiveRoomImpl
import com.tencent.liteav.demo.liveroom.MLVBRoomService
import com.tencent.rtmp.TXLivePusher
import com.tencent.ugc.TXUGCRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.ScheduledExecutorService

/** Issue 8: an anchor sets up, starts, runs and ends a live room. */
@RunWith(RobolectricTestRunner::class)
class LiveAnchorTest {
    @Before
    fun setUp() {
        // Backend must be up before login, which asks the running Server for a token. The room
        // service reset and the SDK teardown keep rooms and SDK state from carrying over between
        // tests.
        Backend.up()
        MLVBRoomService.reset()
        LiveRoomSdk.destroySharedInstance()
        login("alice")
        // The location the setup screen reads. The address check later expects the province
        // followed directly by the city, with no separator.
        AMapLocationClient.place = AMapLocation("test").apply {
            province = "广东省"; city = "深圳市"; latitude = 22.5; longitude = 114.0
        }
    }

    @After
    fun tearDown() = Backend.down()

    @Test
    fun start_createsTheRoomAndOpensThePushRoom_theDebugStartReplaysIt_aSecondOpenRoomIsEndedWithTheError() {
        val before = Robolectric.buildActivity(LiveBeforeActivity::class.java).setup().get()
        idle()
        assertEquals("广东省深圳市", before.findViewById<TextView>(R.id.mLiveBeforeAddress).text.toString())
        // With the switch clicked, the room is created without a place, which the Triple check
        // below expects as a null area.
        before.findViewById<CheckBox>(R.id.mLiveBeforeAddressSwitch).performClick() // hide the place
        before.findViewById<EditText>(R.id.mLiveBeforeTitle).setText("晚上唱歌")
        // The upload needs a real file, here three bytes. Its answer comes from another thread, so
        // the test polls the private imgUrl field until it is set.
        before.uploadImg(File.createTempFile("cover", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path)
        waitFor { before.isImgSet() }
        // The channel and room type are passed in directly instead of through the pickers. Room
        // type 3 with payNum 20 must come back as roomType 3 in liveInfo and as masonry 20 on the
        // server.
        before.chooseChannel(ChannelBean(2, "才艺", 1, 0, null))
        before.checkRoomType(RoomTypeBean(3, "付费房间", payNum = 20))
        before.findViewById<TextView>(R.id.mLiveBeforeStart).performClick()
        // The push screen is started through the application context, so it is found among the
        // application's started activities, not the setup activity's.
        val started = waitForStarted()
        assertEquals(TXLivePushRoomActivity::class.java.name, started.component!!.className)
        val info = Gson().fromJson(started.getStringExtra("liveInfo"), LiveListBean::class.java)
        assertEquals(3, info.roomType)
        assertEquals("true", started.getStringExtra("isSwitch"))
        // Compares name, masonry (as the Long 20L) and area on the single open room of user id 1.
        assertEquals(Triple("晚上唱歌", 20L, null), Server.locked { openRoomOfAlice().let { Triple(it.name, it.masonry, it.area) } })

        // the debug start replays the saved request: the room is still open, so the server refuses,
        // the old room is ended and the error shown; the next try opens the room again
        val again = Robolectric.buildActivity(LiveBeforeActivity::class.java).setup().get()
        idle()
        again.findViewById<TextView>(R.id.mTestButton).performClick()
        waitFor { lastToast() == "您有未关闭的直播间，正在为您关闭" }
        // Waits until user id 1 has no room in state 1, meaning the old room was ended after the
        // refusal.
        waitFor { Server.locked { rooms.none { it.state == 1 && it.userId == 1 } } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the button takes one click in 2 s
        again.findViewById<TextView>(R.id.mTestButton).performClick()
        waitFor { Server.locked { rooms.any { it.state == 1 && it.userId == 1 && it.name == "晚上唱歌" } } }
    }

    @Test
    fun setUp_theRearCameraStaysAfterTheAppReturns_anOversizedDiamondCountIsRefused() {
        // The controller is kept so the test can drive the lifecycle later.
        val controller = Robolectric.buildActivity(LiveBeforeActivity::class.java).setup()
        val before = controller.get()
        idle()
        before.findViewById<View>(R.id.mLiveBeforeSwitch).performClick()
        // Simulates leaving the app and coming back after switching to the rear camera; the
        // recorder must still report the rear camera.
        controller.pause().stop().restart().resume()
        assertFalse(TXUGCRecord.getInstance(before).isFrontCamera)
        // A paid type without payNum opens LiveRoomTypeInputDialog to ask for the count; idle lets
        // the fragment commit, so single() finds it.
        before.checkRoomType(RoomTypeBean(3, "付费房间"))
        idle()
        val input = before.supportFragmentManager.fragments.filterIsInstance<LiveRoomTypeInputDialog>().single().dialog!!
        // 3000000000 is above Int.MAX_VALUE (2147483647), and the dialog must refuse it with the
        // prompt toast.
        input.findViewById<EditText>(R.id.mEditPay).setText("3000000000")
        input.findViewById<View>(R.id.mTextSure).performClick()
        assertEquals("请输入钻石数", lastToast())
    }

    @Test
    fun pushRoom_openedWithoutTheLiveInfo_closes() {
        // An empty liveInfo replaces the JSON that pushIntent put in; create() alone must leave
        // the activity finishing, and destroy() releases it.
        val controller = Robolectric.buildActivity(TXLivePushRoomActivity::class.java, pushIntent(openRoom()).putExtra("liveInfo", "")).create()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun tools_switchCameraTorchAndBackgroundMusic() {
        val room = openRoom()
        val push = Robolectric.buildActivity(TXLivePushRoomActivity::class.java, pushIntent(room)).setup().get()
        waitFor { Server.locked { rooms.single { it.id == room.id }.pull }?.startsWith("rtmp://") == true }
        val sdk = LiveRoomSdk.sharedInstance()!!
        // The pusher is read from the SDK's private mTXLivePusher field; the switch and torch
        // clicks are checked on it.
        val pusher = field(sdk, MLVBLiveRoomImpl::class.java, "mTXLivePusher") as TXLivePusher
        assertTrue(pusher.isFrontCamera)
        push.findViewById<View>(com.obtarel.livelibrary.R.id.mLiverSwitchButton).performClick()
        assertFalse(pusher.isFrontCamera)
        push.findViewById<View>(com.obtarel.livelibrary.R.id.mLiverTorchButton).performClick()
        assertEquals(true, field(pusher, TXLivePusher::class.java, "mTorch"))
        // the music screen answers request 1 with the chosen song
        val song = File.createTempFile("bgm", ".mp3")
        // onActivityResult is protected on Activity, so it is invoked by reflection with request
        // code 1 and RESULT_OK; the SDK's private mBGMPath must then hold the chosen file's path.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }
            .invoke(push, 1, Activity.RESULT_OK, Intent().putExtra("bgm_path", song.path).putExtra("bgm_name", "夏日晚风").putExtra("bgm_position", 0))
        assertEquals(song.path, field(sdk, MLVBLiveRoomImpl::class.java, "mBGMPath"))
    }

    /**
     * Reads a declared field on the given class, not an inherited one, so owner must be the class
     * that declares it.
     */
    private fun field(target: Any, owner: Class<*>, name: String): Any? =
        owner.getDeclaredField(name).apply { isAccessible = true }.get(target)

    /**
     * single() throws unless exactly one room in state 1 belongs to user id 1.
     */
    private fun com.obtarel.server.State.openRoomOfAlice() = rooms.single { it.state == 1 && it.userId == 1 }

    @Test
    fun pushRoom_createsTheRoomAndBeginsTheLive_backConfirmEndsItWithTheFinishCover() {
        val room = openRoom()
        val push = Robolectric.buildActivity(TXLivePushRoomActivity::class.java, pushIntent(room)).setup().get()
        waitFor { Server.locked { rooms.single { it.id == room.id }.pull }?.startsWith("rtmp://") == true }
        // The SDK's mRoomList holds the room under its id as a string.
        assertTrue(LiveRoomSdk.sharedInstance()!!.mRoomList.any { it.roomID == room.id.toString() })

        push.onBackPressed()
        idle()
        // The back press posts a confirm dialog, and idle committed it; clicking its sure button
        // ends the room, and state 0 on the server marks it ended.
        val confirm = push.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        confirm.dialog!!.findViewById<TextView>(com.obtarel.library_common.R.id.dialogSure).performClick()
        waitFor { Server.locked { rooms.single { it.id == room.id }.state } == 0 }
        waitFor { LiveRoomSdk.sharedInstance()!!.mRoomList.none { it.roomID == room.id.toString() } }
        // After ending, the push screen shows the finish cover text instead of closing.
        assertEquals("直播已结束", push.findViewById<TextView>(com.obtarel.livelibrary.R.id.mFinishText).text.toString())
    }

    @Test
    fun pushRoom_closingTheScreenEndsTheRoomsAndItsViewsThreads() {
        val room = openRoom()
        val screen = Robolectric.buildActivity(TXLivePushRoomActivity::class.java, pushIntent(room)).setup()
        waitFor { Server.locked { rooms.single { it.id == room.id }.pull }?.startsWith("rtmp://") == true }
        val core = field(screen.get(), TXLivePushRoomActivity::class.java, "mLiverCore")!!
        // A Kotlin by-lazy property keeps its Lazy in a field named with the $delegate suffix;
        // reading value creates the executor if it was never used.
        val executor = (field(core, LiverLiveRoom::class.java, "mDataExecutor\$delegate") as Lazy<*>).value as ScheduledExecutorService
        val view = screen.get().findViewById<View>(R.id.mLiveRoomView)
        screen.pause().stop().destroy()
        // The data executor is shut down during destroy, so it is checked at once; the view's
        // executors may end later, hence waitFor below.
        assertTrue(executor.isShutdown)
        val executors = view.executors()
        assertTrue(executors.size >= 5)
        waitFor { executors.all { it.isShutdown } }
    }

    @Test
    fun goods_listsOwnGoodsAndPutsOneOnTheRoomsShelf() {
        val room = openRoom()
        // The goods screen takes the room id as a string extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveGoodsPublishActivity::class.java).putExtra("roomId", room.id.toString())
        val goods = Robolectric.buildActivity(LiveGoodsPublishActivity::class.java, intent).setup().get()
        val list = goods.findViewById<RecyclerView>(R.id.mVideoPublishGoodsRecycler)
        // The test user's goods load asynchronously, and two are expected.
        waitFor { list.adapter!!.itemCount == 2 }
        // The RecyclerView creates its view holders during layout, so a measure and layout pass is
        // needed before position 0 can be found.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.mVideoGoodsBuy).performClick()
        // roomGoods is keyed by room id; one entry means the good is on this room's shelf.
        waitFor { Server.locked { roomGoods[room.id]?.size } == 1 }
        waitFor { lastToast() == "上架成功" }
    }

    /**
     * Builds the test user's room under the server lock with a fresh id and the user's headImg,
     * then round-trips it through Gson, so the app's LiveListBean gets the fields by JSON name.
     */
    private fun openRoom(): LiveListBean {
        val r = Server.locked {
            val me = users.values.single { it.name == "alice" }
            val id = nextId()
            val room = com.obtarel.server.Room(id, me.id, "唱歌", me.headImg, 2, 1, creationTime = System.currentTimeMillis())
            rooms += room
            room
        }
        return Gson().fromJson(Gson().toJson(r), LiveListBean::class.java)
    }

    /**
     * The extras the push screen reads, all as strings: the room JSON, an empty beauty config,
     * empty-object beauty info and "true" for isSwitch.
     */
    private fun pushIntent(room: LiveListBean) = Intent(RuntimeEnvironment.getApplication(), TXLivePushRoomActivity::class.java)
        .putExtra("liveInfo", Gson().toJson(room)).putExtra("beautyConfigData", "")
        .putExtra("beautyInfoData", "{}").putExtra("isSwitch", "true")

    private fun LiveBeforeActivity.isImgSet() =
        LiveBeforeActivity::class.java.getDeclaredField("imgUrl").apply { isAccessible = true }.get(this) != null
}

/**
 * Runs only tasks that are due now, without moving looper time forward.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets the main looper run until [cond] holds (answers come from the server's threads), at most 5 s. */
internal fun waitFor(cond: () -> Boolean) {
    // Polls every 20 ms for up to 5 s of real time, then idles once more and asserts, so a timeout
    // fails the test and reports the latest toast.
    val end = System.currentTimeMillis() + 5000
    while (!cond() && System.currentTimeMillis() < end) {
        idle()
        Thread.sleep(20)
    }
    idle()
    assertTrue("not met; last toast: ${lastToast()}", cond())
}

/** The text of the latest toast (the app's toasts carry their own view). */
internal fun lastToast(): String? = ShadowToast.getLatestToast()?.view
    ?.findViewById<TextView>(com.obtarel.baselibrary.R.id.tost_message)?.text?.toString()

/** The next activity started through the application (ARouter navigates from it). */
internal fun waitForStarted(): Intent {
    var next: Intent? = null
    waitFor {
        // nextStartedActivity removes the intent it returns, so once one is seen it is kept
        // instead of being read again.
        next = next ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        next != null
    }
    return next!!
}

/** The executors the views under this one hold, their own or their data manager's (lazy ones once made). */
internal fun View.executors(): List<java.util.concurrent.ExecutorService> {
    // Walks the object's class and its superclasses while their names are under
    // com.obtarel.livelibrary, collecting instance field values. A Lazy counts only if it is
    // already initialized, so the scan never creates an executor.
    fun fields(o: Any): List<Any?> = generateSequence<Class<*>>(o.javaClass) { it.superclass }
        .takeWhile { it.name.startsWith("com.obtarel.livelibrary") }
        .flatMap { it.declaredFields.asSequence() }.filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }
        .map { f -> f.isAccessible = true; f.get(o).let { if (it is Lazy<*>) it.takeIf { it.isInitialized() }?.value else it } }.toList()
    // Child views are searched first, through recursion.
    val all = if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).executors() } else emptyList()
    // Executors are taken from fields directly, or one level down from non-view livelibrary
    // objects. Views are skipped here because they are reached as children.
    return all + fields(this).flatMap { v ->
        if (v is java.util.concurrent.ExecutorService) listOf(v)
        else if (v != null && v !is View && v.javaClass.name.startsWith("com.obtarel.livelibrary")) fields(v).filterIsInstance<java.util.concurrent.ExecutorService>()
        else emptyList()
    }
}

/** A token for [name], and the user id the app keeps after its login page. */
internal fun login(name: String) {
    // Takes a token for the name from the Server and stores it as the app's token. It then stores
    // the user's server id, with "{}" as the login info.
    val t = Server.login(name)
    ConfigInfo.setTokenInfo(t["tokenName"], t["tokenValue"])
    ConfigInfo.setLoginInfo(Server.locked { users.values.single { it.name == name }.id }.toString(), "{}")
}

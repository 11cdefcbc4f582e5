/*
 * Exercises the viewer side of live rooms against the in-process Server: entering a room by id,
 * the pager screen, switching rooms through the password, paid and per-minute gates, following the
 * anchor, leaving, and the movie room's full-screen screen. setUp opens the seed anchors' chat
 * groups, sets an empty data source, and logs the viewer in. Room switching goes through the
 * activity's private PlayerLiveRoom, reached by reflection: exitRoom's callback calls enterRoom
 * with an index into the open room ids in reverse server order. The waiting, toast,
 * started-activity and executor helpers come from the anchor test file in this package.
 */
package com.obtarel.live

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.obtarel.jingbao.Backend
import com.obtarel.livelibrary.bean.IMMsg
import com.obtarel.livelibrary.bean.LiveInfoBean
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.livelibrary.im.AppIM
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.livelibrary.widget.live.player.LiveRoomView
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.FullScreenMovieRoomActivity
import com.obtarel.model_home.activity.LiveRoom2Activity
import com.obtarel.model_home.activity.LiveRoomActivity
import com.obtarel.model_home.activity.SlidableLiveRoomActivity
import com.obtarel.model_home.data.SingleDataSouce
import com.obtarel.model_home.module.live.PlayerLiveRoom
import com.obtarel.server.Server
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.liteav.demo.liveroom.MLVBLiveRoomImpl
import com.tencent.liteav.demo.liveroom.MLVBRoomService
import com.tencent.rtmp.TXLivePlayer
import fr.castorflex.android.verticalviewpager.VerticalViewPager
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
import java.time.Duration

/** Issue 9: a viewer enters rooms from a list, passes their gates, follows the anchor and leaves. */
@RunWith(RobolectricTestRunner::class)
class LiveViewerTest {
    @Before
    fun setUp() {
        // Backend comes up before the IM and room resets, and the viewer's login runs last, once
        // the anchors' groups exist.
        Backend.up()
        MLVBRoomService.reset()
        LiveRoomSdk.destroySharedInstance()
        // the seed's anchors have their rooms' groups open (the movie room's is the backend's)
        for ((anchor, room) in listOf("u3" to "1", "u4" to "2", "u5" to "3")) {
            // Each anchor logs in and creates an AVChatRoom group whose id and name are its room's
            // id; the final logout ends the last anchor's session.
            V2TIMManager.getInstance().login(anchor, "sig", null)
            V2TIMManager.getInstance().createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, room, room, null)
        }
        V2TIMManager.getInstance().logout(null)
        // no list screen ran before: an empty source, so the room screen loads the rooms
        LiveRoom2Activity.dataSource = SingleDataSouce(Gson().fromJson("{}", LiveListBean::class.java))
        login("bob")
    }

    @After
    fun tearDown() = Backend.down()

    /** The room list opens room [id] as a list item does (id and channel), and the viewer is in. */
    private fun enter(id: String): SlidableLiveRoomActivity {
        // Gives the screen the extras a list item sends: the id and an empty channelId.
        val intent = Intent(RuntimeEnvironment.getApplication(), SlidableLiveRoomActivity::class.java)
            .putExtra("id", id).putExtra("channelId", "")
        val activity = Robolectric.buildActivity(SlidableLiveRoomActivity::class.java, intent).setup().get()
        // Waits for the live player, or the VOD player when no live player exists, to carry
        // baseUrl + "live/<id>.flv"; for id "1" that is baseUrl + "live/1.flv". The VOD fallback
        // lets movie rooms be entered too.
        waitFor { (player()?.playUrl ?: LiveRoomSdk.sharedInstance()!!.mTXVodPlayer.playUrl) == Server.baseUrl + "live/$id.flv" }
        return activity
    }

    /**
     * The SDK's private live player is null until a live room has been played.
     */
    private fun player() = MLVBLiveRoomImpl::class.java.getDeclaredField("mTXLivePlayer")
        .apply { isAccessible = true }.get(LiveRoomSdk.sharedInstance()) as TXLivePlayer?

    private fun SlidableLiveRoomActivity.room() = SlidableLiveRoomActivity::class.java.getDeclaredField("mLiveRoom")
        .apply { isAccessible = true }.get(this) as PlayerLiveRoom

    private fun SlidableLiveRoomActivity.view() = findViewById<LiveRoomView>(R.id.mLiveView)

    /**
     * Takes the last DialogFragment in the fragment list as the one most recently shown.
     */
    private fun SlidableLiveRoomActivity.dialog() =
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!

    /**
     * Moves looper time 600 ms forward, so the buttons' one-click guard lets the next click
     * through.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    @Test
    fun freeRoom_playsTheRoomsStream_andListsTheViewer() {
        val activity = enter("1")
        assertTrue(player()!!.isPlaying)
        waitFor { activity.view().playerView.data.any { it.name == "bob" } }
    }

    @Test
    fun aShortDragSettlingBackOnTheOpeningRoom_keepsItPlaying() {
        val activity = enter("1")
        val pager = activity.findViewById<VerticalViewPager>(R.id.mVerticalViewPager)
        // A smooth scroll to the current item stands in for a short drag that settles back; the
        // opening room must keep playing.
        pager.setCurrentItem(pager.currentItem, true)
        assertTrue(player()!!.isPlaying)
    }

    @Test
    fun openedWithoutAnId_theCallersSourceGivesTheRoom() {
        // Serializes the server's roomBean for room 2 with Server.gson into the app's bean;
        // refresh fills the source, and the screen is built with no intent extras.
        val bean = Gson().fromJson(Server.gson.toJson(Server.locked { roomBean(rooms.single { it.id == 2 }) }), LiveListBean::class.java)
        LiveRoom2Activity.dataSource = SingleDataSouce(bean).apply { refresh() }
        Robolectric.buildActivity(SlidableLiveRoomActivity::class.java).setup()
        waitFor { player()?.playUrl == Server.baseUrl + "live/2.flv" }
    }

    @Test
    fun pagerScreen_pausedMutesTheRoom_resumedHearsItAgain() {
        val bean = Gson().fromJson(Server.gson.toJson(Server.locked { roomBean(rooms.single { it.id == 1 }) }), LiveListBean::class.java)
        LiveRoomActivity.dataSource = SingleDataSouce(bean).apply { refresh() }
        val screen = Robolectric.buildActivity(LiveRoomActivity::class.java).setup()
        waitFor { player()?.isPlaying == true }
        // Pausing the pager screen must mute the live player, and resuming must unmute it.
        screen.pause()
        assertTrue(player()!!.isMute)
        screen.resume()
        assertFalse(player()!!.isMute)
    }

    @Test
    fun leave_backExitsTheRoomAndShowsTheWatchTimeCover_backAgainCloses() {
        val activity = enter("1")
        // The first back press leaves the room but keeps the screen open with the finish cover;
        // the second one closes it.
        activity.onBackPressed()
        waitFor { !player()!!.isPlaying }
        assertEquals("观看已结束", activity.findViewById<TextView>(com.obtarel.livelibrary.R.id.mFinishText).text.toString())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        waitFor { activity.isFinishing }
    }

    @Test
    fun follow_theButtonFollowsAndUnfollowsTheAnchor() {
        val activity = enter("1")
        val follow = activity.findViewById<TextView>(com.obtarel.livelibrary.R.id.mLiverFollow)
        // Reads under the lock on each call whether the pair (2, 3), viewer id 2 and anchor id 3,
        // is in follows; the seed starts with it followed.
        val follows = { Server.locked { (2 to 3) in follows } }
        assertTrue(follows())
        follow.performClick()
        waitFor { !follows() && follow.text == "关注" }
        later() // the button takes one click at a time
        follow.performClick()
        waitFor { follows() && follow.text == "已关注" }
    }

    @Test
    fun gates_wrongPasswordRefused_rightOneEnters_payingSpendsDiamonds_aShortBalanceIsRefused() {
        val activity = enter("1")
        // Open room ids in reverse server order; indexOf gives the position that enterRoom
        // expects, or -1 if the id is absent.
        val list = Server.locked { rooms.filter { it.state == 1 }.reversed().map { it.id } }
        // the password room, reached by a swipe
        activity.room().exitRoom { activity.room().enterRoom(list.indexOf(3)) }
        waitFor { activity.supportFragmentManager.fragments.any { it is DialogFragment } }
        // "0000" must be refused and "1234" accepted, as the server's room 3 holds them.
        activity.dialog().findViewById<EditText>(R.id.dialogRoomPasswordEdit).setText("0000")
        activity.dialog().findViewById<TextView>(R.id.dialogRoomPasswordSure).performClick()
        waitFor { lastToast() == "密码错误" }
        later()
        activity.dialog().findViewById<EditText>(R.id.dialogRoomPasswordEdit).setText("1234")
        activity.dialog().findViewById<TextView>(R.id.dialogRoomPasswordSure).performClick()
        waitFor { activity.supportFragmentManager.fragments.none { it is DialogFragment } }

        // the paid room (10 diamonds): a short balance is refused and the dialog stays, then paying spends
        Server.locked { users[2]!!.diamond = 5.0 }
        activity.room().exitRoom { activity.room().enterRoom(list.indexOf(2)) }
        waitFor { activity.supportFragmentManager.fragments.any { it is DialogFragment } }
        activity.dialog().findViewById<TextView>(R.id.dialogRoomPaySure).performClick()
        waitFor { lastToast() == "钻石余额不足，请充值" }
        Server.locked { users[2]!!.diamond = 50.0 }
        later() // the button takes one click at a time
        activity.dialog().findViewById<TextView>(R.id.dialogRoomPaySure).performClick()
        // 50 less the 10-diamond price leaves 40.
        waitFor { Server.locked { users[2]!!.diamond } == 40.0 }
        waitFor { activity.supportFragmentManager.fragments.none { it is DialogFragment } }
    }

    @Test
    fun perMinuteRoom_showsTheServersPrice_chargesOnConfirm_aFailedChargeBlursAndEnds() {
        // Turns room 2 into a per-minute room costing 10; the dialog's price text must come from
        // this server value.
        Server.locked { rooms.single { it.id == 2 }.apply { roomType = 4; masonry = 10 } }
        val activity = enter("1")
        val list = Server.locked { rooms.filter { it.state == 1 }.reversed().map { it.id } }
        activity.room().exitRoom { activity.room().enterRoom(list.indexOf(2)) }
        waitFor { activity.supportFragmentManager.fragments.any { it is DialogFragment } }
        assertEquals("每分钟需要支付10钻石", activity.dialog().findViewById<TextView>(R.id.dialogRoomPayMoney).text.toString())
        activity.dialog().findViewById<TextView>(R.id.dialogRoomPaySure).performClick()
        // The first minute's charge must take the balance to 40.
        waitFor { Server.locked { users[2]!!.diamond } == 40.0 }
        // the next minute's charge fails: the room blurs again and the finish cover shows
        Server.locked { users[2]!!.diamond = 0.0 }
        // Calls the per-minute charge directly instead of waiting a minute; with no balance, it
        // must fail and bring up the finish cover.
        activity.room().notifyPayTime()
        waitFor { activity.findViewById<TextView>(com.obtarel.livelibrary.R.id.mFinishText).text == "观看已结束" }
    }

    @Test
    fun swipe_toastsAtEitherEnd() {
        val list = Server.locked { rooms.filter { it.state == 1 }.reversed().map { it.id } }
        val first = enter(list.first().toString())
        // The first id in the list has no previous room, and the last has no next one; each end
        // must toast instead of switching.
        first.room().prevRoom!!.invoke()
        assertEquals("已经是第一个直播间！", lastToast())
        val last = enter(list.last().toString())
        last.room().nextRoom!!.invoke()
        assertEquals("已经是最后一个直播间！", lastToast())
    }

    @Test
    fun movieRoom_thenALiveRoomOnTheSameScreen_offersLinkMicAgain() {
        // Room 4 is the movie room, which has no link-mic option.
        val activity = enter("4")
        val linkMic = activity.findViewById<View>(com.obtarel.livelibrary.R.id.mLinkMicLayout)
        assertEquals(View.GONE, linkMic.visibility)
        val list = Server.locked { rooms.filter { it.state == 1 }.reversed().map { it.id } }
        activity.room().exitRoom { activity.room().enterRoom(list.indexOf(1)) }
        // Waits both for the live URL of room 1 and for the anchor id text to change, so the
        // link-mic check sees the new room's state.
        waitFor { player()?.playUrl == Server.baseUrl + "live/1.flv" && activity.findViewById<TextView>(com.obtarel.livelibrary.R.id.mLiverId).text == "ID: 3" }
        assertEquals(View.VISIBLE, linkMic.visibility)
    }

    @Test
    fun closingTheScreen_endsItsViewsThreads() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SlidableLiveRoomActivity::class.java)
            .putExtra("id", "1").putExtra("channelId", "")
        val screen = Robolectric.buildActivity(SlidableLiveRoomActivity::class.java, intent).setup()
        waitFor { player()?.playUrl == Server.baseUrl + "live/1.flv" }
        val view = screen.get().view()
        screen.pause().stop().destroy()
        // Scanned after destroy; at least five executors must be found, and all of them must end.
        val executors = view.executors()
        assertTrue(executors.size >= 5)
        waitFor { executors.all { it.isShutdown } }
    }

    @Test
    fun movieRoom_playsTheVodLooped_fullScreenTakesTheRoom_andClosesWhenTheLiveEnds() {
        // Room type 5 makes room 1 a movie room, so it plays through the SDK's VOD player.
        Server.locked { rooms.single { it.id == 1 }.roomType = 5 }
        val intent = Intent(RuntimeEnvironment.getApplication(), SlidableLiveRoomActivity::class.java)
            .putExtra("id", "1").putExtra("channelId", "")
        val activity = Robolectric.buildActivity(SlidableLiveRoomActivity::class.java, intent).setup().get()
        val vod = LiveRoomSdk.sharedInstance()!!.mTXVodPlayer
        waitFor { vod.playUrl == Server.baseUrl + "live/1.flv" }
        // The full-screen button starts FullScreenMovieRoomActivity through the application, with
        // the room id and the stream URL as extras.
        activity.findViewById<View>(com.obtarel.livelibrary.R.id.mFullScreenButton).performClick()
        val full = waitForStarted()
        assertEquals(FullScreenMovieRoomActivity::class.java.name, full.component!!.className)
        assertEquals("1", full.getStringExtra("roomId"))
        assertEquals(Server.baseUrl + "live/1.flv", full.getStringExtra("url"))
        val screen = Robolectric.buildActivity(FullScreenMovieRoomActivity::class.java, full).setup().get()
        // Delivers a "finish" group message for group "1" from anchor u3; the full-screen screen
        // must finish once the main looper runs it.
        AppIM.instance.dispatchGroupTextMessage("1", "u3", null, null, Gson().toJson(IMMsg("finish", LiveInfoBean(60000, 5, 2))))
        idle()
        assertTrue(screen.isFinishing)
    }
}

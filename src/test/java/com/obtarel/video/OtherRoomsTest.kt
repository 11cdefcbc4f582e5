/*
 * Drives the video rooms that open from a single handed-over video, from a user's list or from the
 * original-video source, and also the report screen, all against the backend that each test brings
 * up, logs alice into, and takes down afterwards. Rooms are started with intent extras holding
 * gson-encoded server beans or ids. The shown page is fetched from the ViewPager2's inner
 * RecyclerView. Assertions read back both screen texts and the server's stored state.
 */
package com.obtarel.video

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obtarel.baselibrary.ext.format
import com.obtarel.jingbao.Backend
import com.obtarel.jingbao.idle
import com.obtarel.jingbao.waitFor
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.MyVideoRoomActivity
import com.obtarel.model_home.activity.OriginalVideoRoomActivity
import com.obtarel.model_home.activity.SingleOriginalVideoRoomActivity
import com.obtarel.model_home.activity.SingleVideoRoomActivity
import com.obtarel.model_home.activity.TipOffActivity
import com.obtarel.model_home.activity.UserVideoRoomActivity
import com.obtarel.model_home.data.OriginalVideoDataSource
import com.obtarel.model_home.dialog.VideoDeleteDialog
import com.obtarel.server.Server
import com.obtarel.video.VideoKit.click
import com.obtarel.video.VideoKit.dialog
import com.obtarel.video.VideoKit.lastToast
import com.obtarel.video.VideoKit.start
import com.obtarel.video.VideoKit.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rooms opened from H5 pages, pushes and the original tab; reporting. */
@RunWith(RobolectricTestRunner::class)
class OtherRoomsTest {
    @Before
    fun setUp() {
        Backend.up()
        VideoKit.login("alice")
    }

    @After
    fun tearDown() = Backend.down()

    /** The video as the H5 page hands it over (the server's video bean). */
    private fun videoJson(id: Int) = Server.gson.toJson(Server.locked { videoBean(video(id), user(1)) })

    /**
     * Waits until the ViewPager2's first child, its RecyclerView, has bound a holder at the
     * pager's current item, then answers that item's view; if waitFor gives up first, view!!
     * throws.
     */
    private fun page(activity: android.app.Activity): View {
        val pager = activity.findViewById<ViewPager2>(R.id.mViewPager)
        var view: View? = null
        waitFor { view = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView; view != null }
        return view!!
    }

    @Test
    fun myVideo_showsTheDateRankingAndDeleteRemovesItWithResult202() {
        // MyVideoRoomActivity takes the bare video bean under "video-json"; video 3 is one the
        // logged-in user may delete, as the later delFlag check shows.
        val room = start(MyVideoRoomActivity::class.java, Intent().putExtra("video-json", videoJson(3)))
        val page = page(room)
        val created = Server.locked { video(3).creationTime }
        assertTrue(texts(page).containsAll(listOf("自己做的红烧肉", format(created, "yyyy-MM-dd"), "删除")))
        // The reward button starts a screen with the video id as a string extra, "3" for video 3.
        page.findViewById<View>(R.id.mVideoReward).performClick()
        assertEquals("3", VideoKit.started().getStringExtra("videoId"))

        page.findViewById<View>(R.id.mVideoDel).performClick()
        // The dialog is looked up again on every attempt, since it only appears after the delete
        // click.
        click({ dialog(room, VideoDeleteDialog::class.java).mRootView }, "删除")
        assertTrue(waitFor { room.isFinishing })
        // A successful delete finishes the room with result code 202, and the server sets video
        // 3's delFlag to 1 while keeping it in videos.
        assertEquals(202, shadowOf(room).resultCode)
        assertEquals(1, Server.locked { videos.single { it.id == 3 }.delFlag })
    }

    @Test
    fun myVideo_deletingAVideoTheServerRefusesKeepsTheRoomOpen() {
        // Video 6 is refused by the server, so the failure toast shows, the room stays open and
        // its delFlag stays 0.
        val room = start(MyVideoRoomActivity::class.java, Intent().putExtra("video-json", videoJson(6)))
        page(room).findViewById<View>(R.id.mVideoDel).performClick()
        click({ dialog(room, VideoDeleteDialog::class.java).mRootView }, "删除")
        assertTrue(waitFor { lastToast() == "删除失败！错误：只能删除自己的视频" })
        assertFalse(room.isFinishing)
        assertEquals(0, Server.locked { video(6).delFlag })
    }

    @Test
    fun singleOriginalAndUserRooms_openOnTheGivenVideo() {
        // SingleVideoRoomActivity reads a list-style bean with "video", "user" and "state" keys
        // instead of the bare video bean; the page shows the user's name bob with the video title.
        val listBean = Server.gson.toJson(mapOf("video" to Server.locked { videoBean(video(5), user(1)) }, "user" to Server.locked { userBean(user(2), user(1)) }, "state" to 0))
        assertTrue(texts(page(start(SingleVideoRoomActivity::class.java, Intent().putExtra("video-json", listBean)))).containsAll(listOf("bob", "猫咪的一天")))

        val original = page(start(SingleOriginalVideoRoomActivity::class.java, Intent().putExtra("video-json", videoJson(101))))
        assertTrue(texts(original).contains("原创纪录片：海岛"))
        // The single original room shows the original title but keeps the author avatar hidden.
        assertFalse(original.findViewById<View>(R.id.mVideoUserCover).isShown)

        var loaded = false
        // OriginalVideoRoomActivity gets no extras and opens on the data source's position, so the
        // source is refreshed and awaited and its position set to video 102's index first; an
        // absent id would give index -1.
        OriginalVideoDataSource.refresh { loaded = true }
        assertTrue(waitFor { loaded })
        OriginalVideoDataSource.setPosition(OriginalVideoDataSource.data.indexOfFirst { it.id == 102 })
        assertTrue(texts(page(start(OriginalVideoRoomActivity::class.java))).contains("原创短片：城市夜色"))

        // Both ids are passed as strings, and the page fills asynchronously, so its text is
        // awaited rather than read once.
        val user = start(UserVideoRoomActivity::class.java, Intent().putExtra("userId", "4").putExtra("videoId", "2"))
        assertTrue(waitFor { texts(page(user)).contains("爬山看日出") })
    }

    @Test
    fun userRoom_ofAUserWithoutVideos_saysSoAndCloses() {
        // User 5 has no videos, so the room finishes itself and its last toast reports a data
        // error.
        val room = start(UserVideoRoomActivity::class.java, Intent().putExtra("userId", "5").putExtra("videoId", "1"))
        assertTrue(waitFor { room.isFinishing })
        assertEquals("数据异常！", lastToast())
    }

    @Test
    fun tipOff_needsAReasonAndDetailsThenReportsToTheServer() {
        // The report screen gets the reported id and a type constant as string extras.
        val report = start(TipOffActivity::class.java, Intent().putExtra("id", "6").putExtra("type", TipOffActivity.TYPE_REPORT_VIDEO))
        val root = { report.window.decorView }
        // Submitting is refused first with no reason chosen, then with a reason but empty details,
        // each with its own toast.
        click(root, "提交")
        assertEquals("请选择一个理由", lastToast())
        // a reason checked, unchecked and checked again, then another one: only the last is sent
        for (reason in listOf("低俗色情", "低俗色情", "低俗色情", "侮辱谩骂")) click(root, reason)
        // An idle(1000) separates the reason clicks and the typing from each following submit
        // click.
        idle(1000)
        click(root, "提交")
        assertEquals("请输入详情", lastToast())
        report.findViewById<EditText>(R.id.mTipOffInfo).setText("画面不雅")
        idle(1000)
        click(root, "提交")
        assertTrue(waitFor { report.isFinishing })
        assertEquals("举报成功！", lastToast())
        // The single stored report holds type "1" for the video type, only the last reason
        // clicked, the typed details and reported id "6".
        assertEquals(listOf("1", "侮辱谩骂", "画面不雅", "6"), Server.locked { reports.single().let { listOf(it.type, it.reason, it.info, it.reportId) } })
    }
}

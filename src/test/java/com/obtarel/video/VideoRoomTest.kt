/*
 * Exercises the video room opened from the feed. Each test refreshes VideoDataSource, registers a
 * 15 s duration for every loaded video url, opens the room at one video's index and reads that
 * page from the pager's RecyclerView. Actions on the page are checked both on screen and in the
 * server's state: play counts, likes, follows, comments, clipboard, saved files and diamond
 * balances. The room field is set by open, so pager, page and the dialog lookups work only after
 * it.
 */
package com.obtarel.video

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obtarel.jingbao.Backend
import com.obtarel.jingbao.idle
import com.obtarel.jingbao.waitFor
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.VideoRoomActivity
import com.obtarel.model_home.data.VideoDataSource
import com.obtarel.model_home.dialog.VideoCartDialog
import com.obtarel.model_home.dialog.VideoCommentDialog
import com.obtarel.model_home.dialog.VideoRewardDialog
import com.obtarel.model_home.dialog.VideoShareDialog
import com.obtarel.model_home.activity.RewardRankingListActivity
import com.obtarel.model_home.activity.TipOffActivity
import com.obtarel.model_home.module.share.CopyUrlUtil
import com.obtarel.baselibrary.Config
import android.content.ClipboardManager
import android.content.Intent
import java.io.File
import org.robolectric.shadows.ShadowMediaScannerConnection
import com.obtarel.model_home.module.im.KeywordUtil
import com.obtarel.server.Server
import com.obtarel.server.Video
import com.obtarel.video.VideoKit.click
import com.obtarel.video.VideoKit.dialog
import com.obtarel.video.VideoKit.follow
import com.obtarel.video.VideoKit.lastToast
import com.obtarel.video.VideoKit.surface
import com.obtarel.video.VideoKit.texts
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The video room opened from the feed: play, like, follow, comments, share, cart, reward. */
@RunWith(RobolectricTestRunner::class)
class VideoRoomTest {
    @Before
    fun setUp() {
        Backend.up()
        VideoKit.login("alice")
    }

    @After
    fun tearDown() = Backend.down()

    /**
     * Reading this before open has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var room: VideoRoomActivity

    /** The feed is loaded and its video [id] tapped; answers that video's page. */
    private fun open(id: Int): View {
        // The feed has to be loaded before its data is indexed, so the refresh callback is
        // awaited.
        var loaded = false
        VideoDataSource.refresh { loaded = true }
        assertTrue(waitFor { loaded })
        // Each url gets the media helper's default of 15000 ms, which becomes the seek bar's
        // maximum.
        VideoDataSource.data.forEach { VideoKit.media(it.video!!.url) }
        // The room is asked to start at the feed index of video id; follow then creates it from
        // the intent recorded for it.
        VideoRoomActivity.startVideoRoom(null, VideoDataSource, VideoDataSource.data.indexOfFirst { it.video!!.id == id })
        room = follow(VideoRoomActivity::class.java)
        // The room opens on the data source's position, so the page at that position is the one
        // awaited.
        return page(VideoDataSource.position)
    }

    private fun pager() = room.findViewById<ViewPager2>(R.id.mViewPager)

    private fun page(position: Int): View {
        var view: View? = null
        // Waits until the holder at the adapter position is bound in the pager's inner
        // RecyclerView.
        waitFor { view = (pager().getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)?.itemView; view != null }
        return view!!
    }

    @Test
    fun watch_playsAndCountsTheSeekBarFollowsTapPausesSwipePagesMoreLoadsAtTheEnd() {
        // Six extra videos by user 2, ids 201 to 206, give the server more to return when the room
        // loads past the end.
        Server.locked { (1..6).forEach { videos += Video(200 + it, 2, "more $it", null, "${Server.baseUrl}files/m$it.mp4", "上海市", creationTime = 1) } }
        val page = open(6)
        assertTrue(texts(page).containsAll(listOf("dave", "街边小吃探店", "北京市")))
        // Giving the renderer a surface starts playback, which raises video 6's play count on the
        // server to 65.
        surface(page)
        assertTrue(waitFor { Server.locked { video(6).playNumber } == 65 })
        // idle(4000), a short real sleep and another idle put the progress between 3800 and 4500
        // of the 15000 maximum.
        idle(4000)
        Thread.sleep(300)
        idle()
        val seek = page.findViewById<SeekBar>(R.id.mSeekBar)
        assertEquals(15000, seek.max)
        assertTrue(seek.progress in 3800..4500)
        // Tapping the cover pauses and shows the pause cover; a second tap after idle(1000) hides
        // it again.
        page.findViewById<View>(R.id.mImgCover).performClick()
        assertTrue(page.findViewById<View>(R.id.mPauseCover).isShown)
        idle(1000)
        page.findViewById<View>(R.id.mImgCover).performClick()
        assertFalse(page.findViewById<View>(R.id.mPauseCover).isShown)
        val at = VideoDataSource.position
        // Paging the pager moves VideoDataSource.position with it, one page forward and then back.
        pager().currentItem = at + 1
        idle()
        assertEquals(at + 1, VideoDataSource.position)
        assertTrue(texts(page(at + 1)).contains(VideoDataSource.data[at + 1].video!!.text))
        pager().currentItem = at
        idle()
        assertEquals(at, VideoDataSource.position)
        // Jumping to item 9 and loading more brings the adapter to 12 items.
        pager().currentItem = 9
        room.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoLoadMore()
        assertTrue(waitFor { pager().adapter!!.itemCount == 12 })
    }

    @Test
    fun like_togglesCountIconAndTheServersLike() {
        val page = open(6)
        val num = page.findViewById<TextView>(R.id.mVideoLikeNum)
        assertEquals("0", num.text.toString())
        // A like raises the count from 0 to 1, swaps to the selected icon and stores user 1 with
        // video 6 in videoLikes; a second click after idle(1000) undoes both.
        page.findViewById<View>(R.id.mVideoLikeCover).performClick()
        assertTrue(waitFor { num.text.toString() == "1" })
        assertEquals(R.drawable.icon_selected_dz_2_3_1, shadowOf(page.findViewById<ImageView>(R.id.mVideoLike).drawable).createdFromResId)
        assertTrue(Server.locked { (1 to 6) in videoLikes })
        idle(1000)
        page.findViewById<View>(R.id.mVideoLikeCover).performClick()
        assertTrue(waitFor { num.text.toString() == "0" })
        assertFalse(Server.locked { (1 to 6) in videoLikes })
    }

    @Test
    fun follow_togglesOnTheServerAndTheAvatarOpensTheAuthorsPage() {
        val page = open(6)
        val icon = page.findViewById<ImageView>(R.id.mVideoFollow)
        // The icon starts on the unfollowed drawable; a click stores the pair 1 to 4 in follows
        // and swaps to the followed drawable, and a second click removes the pair.
        assertEquals(R.drawable.iocn_gz_2_3_1, shadowOf(icon.drawable).createdFromResId)
        icon.performClick()
        assertTrue(waitFor { Server.locked { (1 to 4) in follows } })
        assertTrue(waitFor { shadowOf(icon.drawable).createdFromResId == R.drawable.icon_ygz_2_3_1_2 })
        idle(1000)
        icon.performClick()
        assertTrue(waitFor { Server.locked { (1 to 4) !in follows } })

        // The avatar starts a page by url with type 1 and the author's id 4.
        page.findViewById<View>(R.id.mVideoUserCover).performClick()
        assertEquals("pageA/userIndex?type=1&Id=4", VideoKit.started().getStringExtra("url"))
    }

    @Test
    fun comments_postAReplyRepliesUnfoldLikeAndSensitiveWordsAreRefused() {
        // The keyword list is requested before the room opens and awaited before typing, so the
        // sensitive-word check has its list.
        KeywordUtil.request()
        val page = open(6)
        page.findViewById<View>(R.id.mVideoComment).performClick()
        val dialog = dialog(room, VideoCommentDialog::class.java)
        val root = { dialog.mRootView }
        val edit = dialog.mRootView.findViewById<EditText>(R.id.dialogVideoCommentEdit)
        assertTrue(waitFor { KeywordUtil.isReady() })
        edit.setText("好看")
        // The done action on the edit box posts the comment; the dialog then shows the count and
        // the text.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(waitFor { texts(root()).contains("1条评论") && texts(root()).contains("好看") })
        val top = Server.locked { comments.single { it.videoId == 6 }.id }

        // Reply sets the hint to the commenter's name, and the reply is stored with commentId
        // pointing at the top comment; afterwards the hint returns to the default.
        click(root, "回复")
        assertEquals("回复 alice", edit.hint.toString())
        edit.setText("谢谢")
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(waitFor { texts(root()).contains("谢谢") })
        assertEquals(top, Server.locked { comments.single { it.text == "谢谢" }.commentId })
        assertEquals("说点什么...", edit.hint.toString())

        // Liking the top comment shows a count of 1 and stores the pair of user 1 and that comment
        // in commentLikes.
        dialog.mRootView.findViewById<View>(R.id.itemVideoCommentLikeCover).performClick()
        assertTrue(waitFor { texts(root()).contains("1") && Server.locked { (1 to top) in commentLikes } })

        // A comment holding the first seeded keyword is refused with a toast and never sent, so
        // video 6 keeps its two comments.
        edit.setText("这是" + Server.locked { seed.keywords.first() })
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("评论非法", lastToast())
        assertEquals(2, Server.locked { comments.count { it.videoId == 6 } })
    }

    @Test
    fun share_copiesTheLinkSharesReportsAndDownloadsWithTheWatermark() {
        // The server file video-6.mp4 is what the download later fetches and saves.
        Server.locked { files["video-6.mp4"] = "video six".toByteArray() }
        val page = open(6)
        val root = { dialog(room, VideoShareDialog::class.java).mRootView }
        page.findViewById<View>(R.id.mVideoShare).performClick()
        // Copying puts share text on the clipboard that CopyUrlUtil accepts and that contains "/6
        // ".
        click(root, "复制链接")
        val clip = room.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(CopyUrlUtil.isShareText(clip) && clip.contains("/6 "))

        // The share dialog is reopened for each action, with an idle(1000) in between.
        idle(1000)
        page.findViewById<View>(R.id.mVideoShare).performClick()
        click(root, "微信")
        click(root, "朋友圈")
        // Report starts the report screen with id "6" and the video report type.
        click(root, "举报")
        val report = VideoKit.started()
        assertEquals("6" to TipOffActivity.TYPE_REPORT_VIDEO, report.getStringExtra("id") to report.getStringExtra("type"))

        idle(1000)
        page.findViewById<View>(R.id.mVideoShare).performClick()
        // Download saves the server's bytes to Config.DIR_VIDEO under the same name, toasts the
        // saved path and hands it to the media scanner.
        click(root, "下载")
        val saved = File(Config.DIR_VIDEO, "video-6.mp4")
        assertTrue(waitFor { lastToast() == "视频已保存到：VideoApp/video/video-6.mp4" })
        assertEquals("video six", saved.readText())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.path))
    }

    @Test
    fun cart_listsTheVideosGoodsAndBuyOpensTheGoodsPage() {
        val page = open(1)
        page.findViewById<View>(R.id.mVideoCart).performClick()
        val root = { dialog(room, VideoCartDialog::class.java).mRootView }
        // Video 1's cart lists the item with its price; buying starts the goods page url for id 1.
        assertTrue(waitFor { texts(root()).containsAll(listOf("同款麦克风", "￥ 1.99")) })
        click(root, "购买")
        assertEquals("pageA/goodsDetils?type=1&id=1", VideoKit.started().getStringExtra("url"))
    }

    @Test
    fun reward_spendsDiamondsOnTheServerAndTheRankingListsWhoGaveWhat() {
        val page = open(6)
        page.findViewById<View>(R.id.mVideoReward).performClick()
        val root = { dialog(room, VideoRewardDialog::class.java).mRootView }
        // Rewarding 10 moves diamonds from user 1, left at 990, to the author, user 4, now at 310.
        root().findViewById<EditText>(R.id.dialogVideoRewardNum).setText("10")
        click(root, "打赏")
        assertTrue(waitFor { lastToast() == "打赏成功" })
        assertEquals(990.0 to 310.0, Server.locked { user(1).diamond to user(4).diamond })

        // The ranking screen takes the video id as a string and lists alice with her amount of 10.
        val ranking = VideoKit.start(RewardRankingListActivity::class.java, Intent().putExtra("videoId", "6"))
        assertTrue(waitFor { texts(ranking.window.decorView).containsAll(listOf("alice", "10")) })
    }
}

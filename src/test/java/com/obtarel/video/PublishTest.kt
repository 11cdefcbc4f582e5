/*
 * Walks the publishing flow screen by screen: recording or picking leads to the cut screen,
 * cutting to the editor, and editing to the publish screen, with the music pickers feeding a
 * background track back in. Each next screen is started directly from the intent the previous one
 * sent, found through started, and results go back through Robolectric's receiveResult, so no test
 * relies on a real activity stack. clip writes a small file and registers a 12 s duration for it,
 * which the cut, editor and publish screens read. The publish tests then check what the backend
 * stored: video fields, uploaded bytes, diamonds and the feed.
 */
package com.obtarel.video

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.obtarel.jingbao.Backend
import com.obtarel.jingbao.idle
import com.obtarel.jingbao.waitFor
import com.obtarel.mainlibrary.MainActivity
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.TXVideoEditerActivity
import com.obtarel.model_home.activity.TXVideoEffectActivity
import com.obtarel.model_home.activity.TXVideoMusicActivity
import com.obtarel.model_home.activity.TXVideoMusicSearchActivity
import com.obtarel.model_home.activity.TXVideoPickerActivity
import com.obtarel.model_home.activity.TXVideoRecordActivity
import com.obtarel.model_home.activity.VideoCutActivity
import com.obtarel.model_home.activity.VideoPublishActivity
import com.obtarel.model_home.activity.VideoPublishGoodsActivity
import com.obtarel.model_home.data.VideoDataSource
import com.obtarel.model_home.dialog.LiveChannelDialog
import com.obtarel.model_home.widget.RangeSelector
import com.obtarel.model_home.widget.VideoGallery
import com.obtarel.server.Server
import com.obtarel.video.VideoKit.click
import com.obtarel.video.VideoKit.dialog
import com.obtarel.video.VideoKit.lastToast
import com.obtarel.video.VideoKit.start
import com.obtarel.video.VideoKit.started
import com.obtarel.video.VideoKit.texts
import com.obtarel.video.VideoKit.views
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK
import com.tencent.qcloud.ugckit.module.effect.utils.DraftEditer
import luyao.util.ktx.ext.dp2px
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Publishing a video: record, pick, cut, edit, music, publish. */
@RunWith(RobolectricTestRunner::class)
class PublishTest {
    @Before
    fun setUp() {
        Backend.up()
        VideoKit.login("alice")
    }

    @After
    fun tearDown() = Backend.down()

    /**
     * Robolectric's application, used for its cache directory and its content resolver.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A 12 s video on the device. */
    private fun clip(name: String = "clip.mp4") = File(app.cacheDir, name).apply {
        // The content is a marker, later compared byte for byte with what the server stores on
        // upload.
        writeText("video bytes")
        // Registers 12000 ms as this path's duration, which is why the cut screen reads 00:12.
        VideoKit.media(path, 12000)
    }.path

    /**
     * Matches intents aimed at the cut screen; passing it to started skips any other screens
     * started before.
     */
    private fun isCut(intent: Intent) = intent.component?.className == VideoCutActivity::class.java.name

    @Test
    fun record_finishingARecordingOpensTheCutScreenWithTheFile() {
        val record = start(TXVideoRecordActivity::class.java)
        val root = { record.window.decorView }
        // Once recording starts, the album entry is no longer shown.
        click(root, "录制")
        assertFalse(texts(root()).contains("相册"))
        // The idle(3000) lets the recording run before it is stopped.
        idle(3000)
        click(root, "停止")
        // Stopping starts the cut screen with the recorded file's path under key_video_editer_path
        // and finishes the record screen.
        val path = started(::isCut).getStringExtra("key_video_editer_path")!!
        assertTrue(File(path).isFile && record.isFinishing)
    }

    @Test
    fun pick_oneLocalVideoOpensTheCutScreen() {
        // A MediaStore row under Movies/ gives the picker one local video; picking it and pressing
        // next passes a path containing /Movies/trip to the cut screen.
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "trip.mp4")
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/")
        })
        val picker = start(TXVideoPickerActivity::class.java)
        click({ picker.window.decorView }, "trip.mp4")
        click({ picker.window.decorView }, "下一步")
        val picked = started(::isCut).getStringExtra("key_video_editer_path")!!
        assertTrue(picked.contains("/Movies/trip"))
    }

    @Test
    fun cut_showsThumbnailsRangeAndRotationGoIntoTheCutFileForTheEditor() {
        val cut = start(VideoCutActivity::class.java, Intent().putExtra("key_video_editer_path", clip()))
        val gallery = cut.findViewById<VideoGallery>(R.id.cut_view)
        // The 12 s clip yields four thumbnails in the gallery's first child, a RecyclerView; the
        // range selector is its second child.
        assertTrue(waitFor { (gallery.getChildAt(0) as RecyclerView).adapter!!.itemCount == 4 })
        assertEquals("已选取00:12", cut.findViewById<TextView>(R.id.tv_choose_duration).text.toString())

        // One rotate click ends as a render rotation of 90 in the editor SDK.
        cut.findViewById<View>(R.id.iv_rotate).performClick()
        val range = gallery.getChildAt(1) as RangeSelector
        // The selector is drawn once onto an off-screen ARGB bitmap before any touch is dispatched
        // to it.
        range.draw(Canvas(Bitmap.createBitmap(range.width, range.height, Bitmap.Config.ARGB_8888)))
        // The drag starts at x = 4 × dp2px(75) − 15 px and y 20, moves left 50 and then 100 px and
        // lifts there, with every event sharing the down time t.
        val x = 4 * cut.dp2px(75) - 15f
        val t = SystemClock.uptimeMillis()
        for ((action, to) in listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x - 50, MotionEvent.ACTION_MOVE to x - 100, MotionEvent.ACTION_UP to x - 100)) {
            range.dispatchTouchEvent(MotionEvent.obtain(t, t, action, to, 20f, 0))
        }
        // After the 100 px drag the selection reads 8 s instead of 12 s, which reaches the SDK as
        // a cut from 0 to 8000 ms.
        assertEquals("已选取00:08", cut.findViewById<TextView>(R.id.tv_choose_duration).text.toString())

        // Next writes a cut file, starts the editor with its path and finishes the cut screen.
        click({ cut.window.decorView }, "下一步")
        val edit = started { it.component?.className == TXVideoEditerActivity::class.java.name }
        assertTrue(File(edit.getStringExtra("key_video_editer_path")!!).isFile && cut.isFinishing)
        val sdk = VideoEditerSDK.getInstance()
        assertEquals(listOf(0L, 8000L, 90L), listOf(sdk.cutterStartTime, sdk.cutterEndTime, sdk.editer.renderRotation.toLong()))
    }

    @Test
    fun edit_volumeEffectScreensAndNextGeneratesForPublishing() {
        val edit = start(TXVideoEditerActivity::class.java, Intent().putExtra("key_video_editer_path", clip()))
        val root = { edit.window.decorView }
        // The volume panel opens at 100; setting 40 reaches both the draft and the SDK editor as
        // 0.4.
        click(root, "音量")
        val volume = edit.findViewById<SeekBar>(R.id.mShootVolumeSeekBar)
        assertTrue(volume.isShown && volume.progress == 100)
        volume.progress = 40
        assertEquals(0.4f to 0.4f, DraftEditer.getInstance().videoVolume to VideoEditerSDK.getInstance().editer.videoVolume)

        // Music, effects and filters start the effect screen with fragment_type 1, 2 and 4. Each
        // is started from that intent and closed with its done button, and its result is handed
        // back to the editor with code 0 and no data before the next button is tried.
        for ((button, type) in listOf("配乐" to 1, "特效" to 2, "滤镜" to 4)) {
            click(root, button)
            val intent = started { it.component?.className == TXVideoEffectActivity::class.java.name }
            assertEquals(type, intent.getIntExtra("fragment_type", 0))
            val effect = start(TXVideoEffectActivity::class.java, intent)
            click({ effect.window.decorView }, "完成")
            assertTrue(effect.isFinishing)
            shadowOf(edit).receiveResult(intent, 0, null)
        }

        // Next starts the publish screen with a video file and a cover file, both asserted to
        // exist on disk.
        click(root, "下一步")
        val publish = started { it.component?.className == VideoPublishActivity::class.java.name }
        assertTrue(File(publish.getStringExtra("videoPath")!!).isFile && File(publish.getStringExtra("coverPath")!!).isFile)
    }

    /**
     * Answers the first direct child of a RecyclerView whose texts contain name, the list row
     * holding it; with no such row, first throws.
     */
    private fun row(root: View, name: String): View =
        views(root).first { it.parent is RecyclerView && texts(it).contains(name) }

    @Test
    fun music_hotCollectSearchDownloadAndUseReturnsTheFile() {
        // The bytes stored under audio-2.mp3 give the download something to fetch, and their text
        // is later read back from the chosen path.
        Server.locked { files["audio-2.mp3"] = "music two".toByteArray() }
        val music = start(TXVideoMusicActivity::class.java, Intent().putExtra("position", 0))
        val root = { music.window.decorView }
        assertTrue(waitFor { texts(root()).containsAll(listOf("夏日晚风", "海边散步")) })
        // Collecting the second track stores the pair of user 1 and audio 2 in audioCollect, and
        // the collect tab then lists only that track.
        row(root(), "海边散步").findViewById<View>(R.id.btn_collect).performClick()
        assertTrue(waitFor { Server.locked { (1 to 2) in audioCollect } })
        music.findViewById<View>(R.id.mTabCollect).performClick()
        assertTrue(waitFor { texts(root()).contains("海边散步") && !texts(root()).contains("夏日晚风") })

        click(root, "搜索音乐")
        val searchIntent = started { it.component?.className == TXVideoMusicSearchActivity::class.java.name }
        // The search screen is started from the intent the music screen sent, so its result can be
        // passed back with that same intent.
        val search = start(TXVideoMusicSearchActivity::class.java, searchIntent)
        search.findViewById<EditText>(R.id.mSearchText).setText("海边")
        click({ search.window.decorView }, "搜索")
        assertTrue(waitFor { texts(search.window.decorView).contains("海边散步") })
        click({ search.window.decorView }, "下载")
        // The use button appears only once the download has finished.
        assertTrue(waitFor { texts(search.window.decorView).contains("使用") })
        click({ search.window.decorView }, "使用")
        val chosen = shadowOf(search).resultIntent
        // Using the track finishes the search screen with result code 1 and an intent carrying the
        // downloaded file's path, the track name and position 0.
        assertEquals(1 to "music two", shadowOf(search).resultCode to File(chosen.getStringExtra("bgm_path")!!).readText())
        assertEquals("海边散步" to 0, chosen.getStringExtra("bgm_name") to chosen.getIntExtra("bgm_position", -1))

        // Handing that result to the music screen makes it finish, passing the same track name on
        // in its own result.
        shadowOf(music).receiveResult(searchIntent, 1, chosen)
        assertTrue(music.isFinishing)
        assertEquals("海边散步", shadowOf(music).resultIntent.getStringExtra("bgm_name"))
    }

    private fun publishScreen(): VideoPublishActivity {
        // The location client gets a fixed province and city, which the publish screen shows
        // joined together and which is stored as the video's area.
        AMapLocationClient.place = AMapLocation("test").apply { province = "广东省"; city = "深圳市" }
        val cover = File(app.cacheDir, "cover.jpg").apply { writeText("cover") }
        return start(VideoPublishActivity::class.java, Intent().putExtra("videoPath", clip()).putExtra("coverPath", cover.path))
    }

    @Test
    fun publish_titleChannelGoodsPromotionUploadCreateAndTheFeedShowsIt() {
        val publish = publishScreen()
        val root = { publish.window.decorView }
        publish.findViewById<EditText>(R.id.mVideoPublishText).setText("海边日落")
        // A four-character title shows the counter 4/50, and the promotion label shows its price
        // of 20.00.
        assertTrue(waitFor { texts(root()).containsAll(listOf("4/50", "广东省深圳市", "视频推广（￥20.00）")) })
        click(root, "视频分类")
        val channels = { dialog(publish, LiveChannelDialog::class.java).mRootView }
        click(channels, "美食")
        // Choosing the channel and confirming puts its name on the publish screen; it is stored as
        // channelId 12.
        click(channels, "确定")
        assertTrue(texts(root()).contains("美食"))

        click(root, "添加商品")
        val goodsIntent = started { it.component?.className == VideoPublishGoodsActivity::class.java.name }
        val goods = start(VideoPublishGoodsActivity::class.java, goodsIntent)
        assertTrue(waitFor { texts(goods.window.decorView).containsAll(listOf("秘制酱料", "铸铁锅")) })
        // Checking the first goods row and confirming gives a result that is handed back to the
        // publish screen, stored as goods "4".
        row(goods.window.decorView, "秘制酱料").findViewById<CheckBox>(R.id.mVideoPublishGoodsCheck).performClick()
        click({ goods.window.decorView }, "确定")
        shadowOf(publish).receiveResult(goodsIntent, shadowOf(goods).resultCode, shadowOf(goods).resultIntent)
        // Tapping the promotion label turns promotion on, stored as spread "1".
        click(root, "视频推广（￥20.00）")

        click(root, "发布")
        // Upload and creation get up to 20000 ms; success then starts MainActivity.
        assertTrue(waitFor(20000) { lastToast() == "视频发布成功！" })
        started { it.component?.className == MainActivity::class.java.name }
        val made = Server.locked { videos.last() }
        assertEquals(listOf("海边日落", "12", "4", "1", "广东省深圳市"), listOf(made.text, "${made.channelId}", made.goods, made.spread, made.area))
        // The uploaded file is stored under the last segment of the video url and holds the clip's
        // bytes unchanged.
        assertEquals("video bytes", Server.locked { String(files[made.url.substringAfterLast("/")]!!) })
        // Alice's diamond balance is 980.0 after the promoted publish, and a feed refresh lists
        // the new video first.
        assertEquals(980.0, Server.locked { user(1).diamond }, 0.0)
        var loaded = false
        VideoDataSource.refresh { loaded = true }
        assertTrue(waitFor { loaded } && VideoDataSource.data.first().video!!.text == "海边日落")
    }

    @Test
    fun publish_promotionShortOfDiamondsOpensThePayPage_locationOffSendsNoPlace() {
        // Erin replaces alice as the logged-in user before the screen opens.
        VideoKit.login("erin")
        val publish = publishScreen()
        val root = { publish.window.decorView }
        publish.findViewById<EditText>(R.id.mVideoPublishText).setText("第一条")
        click(root, "视频分类")
        click({ dialog(publish, LiveChannelDialog::class.java).mRootView }, "搞笑")
        click({ dialog(publish, LiveChannelDialog::class.java).mRootView }, "确定")
        // With location turned off, the screen shows the off label and the video is later stored
        // with an empty area.
        click(root, "关闭定位")
        assertTrue(texts(root()).contains("定位已关闭"))
        // With promotion checked, publishing for this user opens a pay page of type 8 for 20 with
        // an order number starting with P, instead of finishing the upload.
        publish.findViewById<CheckBox>(R.id.mVideoPublishSpreadCheck).isChecked = true
        click(root, "发布")
        val pay = started { it.getStringExtra("url")?.startsWith("pageA/pay?") == true }.getStringExtra("url")!!
        assertTrue(pay.startsWith("pageA/pay?type=8&money=20&payNo=P"))

        publish.findViewById<CheckBox>(R.id.mVideoPublishSpreadCheck).isChecked = false
        // After promotion is unchecked and an idle(1000) passes, publishing succeeds without the
        // pay page.
        idle(1000)
        click(root, "发布")
        assertTrue(waitFor { lastToast() == "视频发布成功！" })
        assertEquals("第一条" to "", Server.locked { videos.last().let { it.text to it.area } })
    }

    @Test
    fun publish_anEmptyOrSensitiveTitleIsRefusedBeforeUploading() {
        val publish = publishScreen()
        // An empty title is refused with a toast before anything else happens.
        click({ publish.window.decorView }, "发布")
        assertEquals("请取一个标题", lastToast())
        // The title now holds the server's first seeded keyword; the keyword list is requested and
        // awaited so that the title check has it.
        publish.findViewById<EditText>(R.id.mVideoPublishText).setText("来" + Server.locked { seed.keywords.first() })
        com.obtarel.model_home.module.im.KeywordUtil.request()
        assertTrue(waitFor { com.obtarel.model_home.module.im.KeywordUtil.isReady() })
        idle(1000)
        click({ publish.window.decorView }, "发布")
        assertEquals("标题非法", lastToast())
        // Both refusals come before any upload, so the server holds no files.
        assertTrue(Server.locked { files.isEmpty() })
    }
}

/*
 * Drives the main screen under Robolectric: Kit.main logs in and starts it, and each test runs
 * between Backend.up and Backend.down. Checks go through the screen's views, the latest dialog,
 * the latest toast and the intents the screen starts. Kit.started hands out only the next queued
 * intent for this app's own package and removes it from the queue, so each check consumes one
 * start and a later check sees the one after it.
 */
package com.obtarel.home

import android.view.KeyEvent
import android.widget.CompoundButton
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.obtarel.home.Kit.started
import com.obtarel.jingbao.Backend
import com.obtarel.jingbao.idle
import com.obtarel.jingbao.waitFor
import com.obtarel.mainlibrary.PushDialog
import com.obtarel.mainlibrary.R
import com.obtarel.model_home.module.im.KeywordUtil
import com.obtarel.server.Server
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The main screen: bottom tabs, publish button, back to exit, deep links, sensitive words. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun setUp() = Backend.up()

    @After
    fun tearDown() = Backend.down()

    /**
     * The asserts fix the tab layout: the cart tab is page 2 and the home tab page 0. While cart
     * is picked, the home text is grey; once home is picked, the cart text turns white, not grey.
     */
    @Test
    fun tabs_switchAndRecolour_pushDialogRoutes_backTwiceExits() {
        val main = Kit.main().get()
        val pager = main.findViewById<ViewPager2>(R.id.main_pager)
        val cart = main.findViewById<TextView>(R.id.mainCartText)
        cart.performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(main.getColor(R.color.color_f9cd15), cart.currentTextColor)
        assertEquals(main.getColor(R.color.color_c3c3c3), main.findViewById<TextView>(R.id.mainHomeText).currentTextColor)
        main.findViewById<TextView>(R.id.mainHomeText).performClick()
        assertEquals(0, pager.currentItem)
        assertEquals(main.getColor(R.color.white), cart.currentTextColor)

        main.findViewById<CompoundButton>(R.id.mainPushCheck).performClick()
        // The publish menu is a dialog, so its option is looked up under the latest dialog's decor
        // view. Kit.text polls until that text is shown.
        Kit.text({ ShadowDialog.getLatestDialog().window!!.decorView }, "拍视频").performClick()
        assertTrue(started()!!.component!!.className.endsWith("TXVideoRecordActivity"))
        idle(600)
        main.findViewById<CompoundButton>(R.id.mainPushCheck).performClick()
        Kit.text({ ShadowDialog.getLatestDialog().window!!.decorView }, "开直播").performClick()
        assertTrue(started()!!.component!!.className.endsWith("LiveBeforeActivity"))
        idle(600)

        // The first back press is not consumed (onKeyDown returns false). It shows the exit toast
        // and leaves the screen open; only a second press finishes it.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals("再按一次退出程序", Kit.lastToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun recreated_pushDialogCloses_deepLinkReachesTheShownHomePage() {
        Server.locked { signIns.add(1 to day()) } // no sign-in dialog
        val controller = Kit.main()
        controller.get().findViewById<CompoundButton>(R.id.mainPushCheck).performClick()
        controller.recreate()
        // After recreation no PushDialog fragment remains in the fragment manager, so the open
        // publish menu is not brought back.
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is PushDialog })
        controller.newIntent(android.content.Intent().putExtra("scheme", "jingbao://open?type=5&id=1"))
        // The video screen may start later. The first read is kept, and polling goes on only while
        // it is null, because an intent taken by started() cannot be read again.
        var next = started()
        assertTrue(waitFor { next = next ?: started(); next != null })
        assertTrue(next!!.component!!.className.endsWith("SingleVideoRoomActivity"))
    }

    @Test
    fun deepLinks_h5TypesOpenTheirPage_type5OpensTheVideo_type6TheLiveRoom() {
        // Types 1 and 3 open a web page at once, with a url extra. type=1&id=7 becomes
        // pageA/goodsDetils?type=1&id=7. type=3&id=2 becomes pageA/userIndex with type=1 and a
        // capital Id=2.
        val controller = Kit.main(scheme = "jingbao://open?type=1&id=7")
        assertEquals("pageA/goodsDetils?type=1&id=7", started()!!.getStringExtra("url"))
        controller.newIntent(android.content.Intent().putExtra("scheme", "jingbao://open?type=3&id=2"))
        assertEquals("pageA/userIndex?type=1&Id=2", started()!!.getStringExtra("url"))

        controller.newIntent(android.content.Intent().putExtra("scheme", "jingbao://open?type=5&id=1"))
        var next = started()
        assertTrue(waitFor { next = next ?: started(); next != null })
        assertTrue(next!!.component!!.className.endsWith("SingleVideoRoomActivity"))
        assertTrue(next!!.getStringExtra("video-json")!!.contains("今天学了一首新歌"))

        controller.newIntent(android.content.Intent().putExtra("scheme", "jingbao://open?type=6&id=1"))
        // Cleared so that the video intent from the type-5 check is not taken for the live room's.
        next = null
        assertTrue(waitFor { next = next ?: started(); next != null })
        assertTrue(next!!.component!!.className.endsWith("SlidableLiveRoomActivity"))
        assertEquals("1", next!!.getStringExtra("id"))
    }

    @Test
    fun sensitiveWords_loadedAtStart_replacedAndRejected() {
        Kit.main()
        // The word list arrives asynchronously, so replace and isInvalid are checked only once
        // isReady is true. A matched word becomes one star per character, so the two-character
        // word in 你这个傻瓜 gives 你这个**.
        assertTrue(waitFor { KeywordUtil.isReady() })
        assertEquals("你这个**", KeywordUtil.replace("你这个傻瓜"))
        assertTrue(KeywordUtil.isInvalid("他是骗子吧"))
        assertFalse(KeywordUtil.isInvalid("你好"))
    }
}

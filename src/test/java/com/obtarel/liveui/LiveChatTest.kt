/*
 * Robolectric tests that put an anchor's push screen and a viewer's room screen in one process
 * through LiveRoomPair, then check chat, bullet comments and list clearing against the in-process
 * server. Backend.up runs before each test and Backend.down after it, so each test builds its pair
 * from scratch. Messages go out through the viewer's real switch, input and send button in say.
 * Results are read either from the visible texts, polled by waitFor, which keeps idling the main
 * looper, or from the views' own data.
 */
package com.obtarel.liveui

import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obtarel.jingbao.Backend
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.RedPacketBean
import com.obtarel.livelibrary.widget.LiveBulletView
import com.obtarel.livelibrary.widget.LiveChatView
import com.obtarel.livelibrary.widget.LiveRedPacketView
import com.obtarel.livelibrary.widget.live.player.LiveRoomView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 10: chat and bullet comments between an anchor and a viewer. */
@RunWith(RobolectricTestRunner::class)
class LiveChatTest {
    @Before
    fun setUp() = Backend.up()

    @After
    fun tearDown() = Backend.down()

    private fun LiveRoomPair.say(text: String, bullet: Boolean = false) {
        // Makes the viewer's token and IM user current first, so the message is sent as dave and
        // not as whichever side acted last.
        viewer.act()
        watch.findViewById<CompoundButton>(R.id.mMessageBulletSwitch).isChecked = bullet
        watch.findViewById<EditText>(R.id.mMessageEdit).setText(text)
        watch.click(R.id.mMessageSendButton)
    }

    private fun LiveBulletView.flying(): List<String> {
        // Reads the private backing field that Kotlin creates for a property delegated with by
        // lazy. Renaming mDataManager, or no longer delegating it, breaks this lookup.
        val manager = LiveBulletView::class.java.getDeclaredField("mDataManager\$delegate").apply { isAccessible = true }
            .get(this) as Lazy<*>
        return (manager.value as LiveBulletView.DataManager).data.map { (it as LiveBulletView.TextBullet).text }
    }

    @Test
    fun chat_showsOnBothSidesWithSensitiveWordsReplaced() {
        val p = LiveRoomPair().enter()
        p.say("你是傻瓜吗")
        // The two-character word comes back as two asterisks, and chat lines join the sender and
        // the text with an ASCII colon.
        waitFor { p.push.shows("dave: 你是**吗") && p.watch.shows("dave: 你是**吗") }
    }

    @Test
    fun bullet_isPaidOnTheServerAndFliesOnBothScreens() {
        val p = LiveRoomPair().enter()
        p.say("飞起来", bullet = true)
        // Bullets join the name and the text with a full-width colon, unlike chat lines, so the
        // expected string must keep that character.
        waitFor { p.push.findViewById<LiveBulletView>(R.id.mBulletView).flying() == listOf("dave：飞起来") }
        waitFor { p.watch.findViewById<LiveBulletView>(R.id.mBulletView).flying() == listOf("dave：飞起来") }
        // Dave's balance starts at 300, the figure the gift dialog shows in the spend tests, so
        // 299 means the server charged one diamond for this bullet.
        assertEquals(299.0, diamonds("dave"), 0.0)
    }

    @Test
    fun chatList_keepsTheLatestHundred() {
        val p = LiveRoomPair().enter()
        val chat = p.push.findViewById<LiveChatView>(R.id.mChatView)
        val user = com.obtarel.livelibrary.bean.LiveUserBean("9", "erin", "", 0)
        // Sends 105 messages named 第0条 to 第104条. With room for 100, the first five (0 to 4) are
        // dropped and the newest stays last.
        repeat(105) { chat.onTextMessage(user, "第${it}条") }
        val adapter = chat.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mRecyclerView).adapter!!
        assertEquals(100, adapter.itemCount)
        assertEquals("第104条", ((adapter as com.obtarel.baselibrary.base.adapter.CommonAdapter<*>).data.last() as LiveChatView.ChatMessage).text)
    }

    @Test
    fun roomCleared_chatAudienceAndRedPacketListsShowNoRows() {
        val p = LiveRoomPair().enter()
        p.say("你好")
        waitFor { p.watch.shows("dave: 你好") }
        val room = p.watch.findViewById<LiveRoomView>(R.id.mLiveView)
        room.onRedPackageMessage(Gson().fromJson("{\"id\":\"1\",\"userName\":\"erin\",\"creationTime\":0}", RedPacketBean::class.java))
        val packets = p.watch.findViewById<LiveRedPacketView>(R.id.mRedPacketView).apply { show() }
        // childCount counts only rows that have been laid out, so texts() is called before each
        // read to measure and lay out the window.
        val rows = { listOf(R.id.mChatView, R.id.mPlayerList, R.id.mRedPacketView).map { p.watch.findViewById<android.view.View>(it).findViewById<RecyclerView>(R.id.mRecyclerView).childCount } }
        p.watch.window.decorView.texts()
        assertEquals(listOf(true, true, true), rows().map { it > 0 })
        room.clear() // as leaving the room or going to the next one does
        p.watch.window.decorView.texts()
        assertEquals(listOf(0, 0, 0), rows())
        // The red packet list's subtitle count must also fall back to 0 after clear.
        assertEquals("共0个红包", packets.findViewById<TextView>(R.id.mSubTitleText).text.toString())
    }
}

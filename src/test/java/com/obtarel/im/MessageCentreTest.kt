/*
 * Follows alice from the home screen into the message centre and through its main actions: the
 * unread badges, ignoring unread, opening notices and a chat, a message arriving live, and
 * deleting a conversation. Only the app token is set up front, and MainActivity does the IM login
 * itself. Each screen opened from another is rebuilt from the intent Robolectric recorded, and
 * backend state is read under Server.locked.
 */
package com.obtarel.im

import android.view.View
import com.obtarel.im.Im.asOther
import com.obtarel.im.Im.shown
import com.obtarel.im.Im.tap
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.jingbao.Backend
import com.obtarel.jingbao.waitFor
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.ChatActivity
import com.obtarel.model_home.activity.MessageActivity
import com.obtarel.model_home.activity.SystemMessageListActivity
import com.obtarel.mainlibrary.MainActivity
import com.obtarel.server.Server
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.v2.V2TIMManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageCentreTest {
    @Before
    fun setUp() = Backend.up()

    @After
    fun tearDown() = Backend.down()

    @Test
    fun messageCentre_fromHome_badgesIgnoreUnreadOpenChatAndDelete() {
        Server.login("alice").let { ConfigInfo.setTokenInfo(it["tokenName"], it["tokenValue"]) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor { V2TIMManager.getInstance().loginUser == "u1" }) // the home tab logs in to the IM
        // The message is sent before the message centre exists, so the conversation starts out
        // unread.
        asOther("carol") { sendC2CTextMessage("你好", "u1", null) }
        main.findViewById<View>(R.id.homeMessage).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, open.component!!.className)
        // Building from the recorded intent gives the message centre the same extras the home
        // screen put in.
        val a = Robolectric.buildActivity(MessageActivity::class.java, open).setup().get()
        val unread = a.findViewById<View>(R.id.mUnreadSystem)
        assertTrue(waitFor { unread.isShown && shown(a, "carol") && shown(a, "你好") })
        assertTrue(a.findViewById<View>(R.id.mConversationUnread).isShown)

        tap(a, "忽略未读")
        assertTrue(waitFor { !a.findViewById<View>(R.id.mConversationUnread).isShown })
        assertFalse(unread.isShown)
        // Ignoring unread must also reach the backend: no notice of user 1 may keep status 2.
        assertTrue(waitFor { Server.locked { sysTids.none { it.userId == 1 && it.status == 2 } } })

        tap(a, "系统消息")
        // Started activities are only recorded, not built, so a stays the screen on top for the
        // next taps.
        assertEquals(SystemMessageListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        tap(a, "carol")
        val chat = shadowOf(a).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("u3", JSONObject(chat.getStringExtra("chatInfo")!!).getString("id"))

        // a new message while the list is open comes in; refresh and load more end
        asOther("bob") { sendC2CTextMessage("在吗", "u1", null) }
        // bob's message must show while the list is open, without any refresh.
        assertTrue(waitFor { shown(a, "bob") && shown(a, "在吗") })
        val smart = a.findViewById<SmartRefreshLayout>(R.id.mConversationSmart)
        // autoRefresh and autoLoadMore return true only when they start, and waiting for
        // isRefreshing and isLoading to clear checks that both finish.
        assertTrue(smart.autoRefresh())
        assertTrue(waitFor { !smart.isRefreshing })
        assertTrue(smart.autoLoadMore())
        assertTrue(waitFor { !smart.isLoading })

        tap(a, "carol", long = true)
        tap(a, "确定", dialog = true)
        assertTrue(waitFor { !shown(a, "carol") })
        // The refresh after the delete checks that the conversation is gone from the IM too, not
        // only from the adapter.
        smart.autoRefresh()
        assertTrue(waitFor { !smart.isRefreshing })
        assertFalse(shown(a, "carol"))
    }
}

package com.obtarel.im

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obtarel.im.Im.asOther
import com.obtarel.im.Im.lastMessage
import com.obtarel.im.Im.lastToast
import com.obtarel.im.Im.loginApp
import com.obtarel.im.Im.post
import com.obtarel.im.Im.shown
import com.obtarel.im.Im.tap
import com.obtarel.jingbao.Backend
import com.obtarel.jingbao.waitFor
import com.obtarel.library_common.activity.MapActivity
import com.obtarel.library_common.dialog.ConfirmDialog
import com.obtarel.livelibrary.bean.LocationCustomMessage
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.ChatActivity
import com.obtarel.model_home.activity.MessageActivity
import com.obtarel.model_home.activity.UpMessageListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the message and chat screens rest on: paging, what arrives while a chat is open, failures. */
@RunWith(RobolectricTestRunner::class)
class ImRulesTest {
    @Before
    fun setUp() {
        Backend.up()
        // The IM login must be done before any test, because asOther switches back to whoever is
        // the current user when it is called; with no one logged in, that user is null and carol
        // would stay the IM's user after sending.
        loginApp("alice")
    }

    @After
    fun tearDown() = Backend.down()

    /**
     * The peer id "u3" follows the "u" plus user id form that asOther logs senders in with, so
     * messages sent as carol land in this chat.
     */
    private fun chatWithCarol() = Robolectric.buildActivity(ChatActivity::class.java, Intent().putExtra("chatInfo",
        Gson().toJson(ChatInfo().apply { id = "u3"; chatName = "carol"; type = 1 }))).setup().get()

    @Test
    fun likeMessages_emptyThenPagesOfTwentyUntilNoMore() {
        // This screen is built before any like exists, so its first load returns nothing and the
        // placeholder text must appear.
        val empty = Robolectric.buildActivity(UpMessageListActivity::class.java).setup().get()
        assertTrue(waitFor { shown(empty, "暂无数据") })

        // There are 25 likes from 25 different users, so the list needs a full first page of 20
        // and a second page holding the remaining 5.
        repeat(25) { post("fan$it", "VideoLike/videoLike", "videoId" to "3") }
        val a = Robolectric.buildActivity(UpMessageListActivity::class.java).setup().get()
        val rows = a.findViewById<RecyclerView>(R.id.messageRecycler).adapter!!
        val smart = a.findViewById<SmartRefreshLayout>(R.id.messageSmart)
        assertTrue(waitFor { rows.itemCount == 20 })
        // autoLoadMore returns true only when it actually started a load; the count must then
        // reach 25 with no-more-data set.
        assertTrue(smart.autoLoadMore())
        assertTrue(waitFor { rows.itemCount == 25 && smart.isNoMoreData })
        // A refresh starts again from the first page, so the count drops from 25 back to 20
        // instead of adding rows.
        smart.autoRefresh()
        assertTrue(waitFor { !smart.isRefreshing && rows.itemCount == 20 })
    }

    @Test
    fun likeMessages_allWithdrawn_refreshesToNoRowsAndOneEmptyView() {
        post("fan", "VideoLike/videoLike", "videoId" to "3")
        val a = Robolectric.buildActivity(UpMessageListActivity::class.java).setup().get()
        val rows = a.findViewById<RecyclerView>(R.id.messageRecycler).adapter!!
        val smart = a.findViewById<SmartRefreshLayout>(R.id.messageSmart)
        assertTrue(waitFor { rows.itemCount == 1 })
        post("fan", "VideoLike/videoLike", "videoId" to "3") // the like is taken back
        // Refreshing twice checks that a second empty result does not stack another placeholder
        // into messageEmpty, which must end with exactly one child.
        repeat(2) { smart.autoRefresh(); assertTrue(waitFor { !smart.isRefreshing }) }
        assertEquals(0, rows.itemCount)
        assertEquals(1, a.findViewById<FrameLayout>(R.id.messageEmpty).childCount)
    }

    @Test
    fun openChat_showsWhatThePeerSends_locationsAsPlaces() {
        val a = chatWithCarol()
        // asOther makes carol the IM's current user, sends to u1 and switches back, so the already
        // open chat has to receive the message without a refresh.
        asOther("carol") { sendC2CTextMessage("在吗", "u1", null) }
        assertTrue(waitFor { shown(a, "在吗") })

        val place = LocationCustomMessage(POIname = "外滩", address = "中山东一路", thumUrl = "", lat = "31.24", lng = "121.49")
        // The place travels as the Gson JSON of LocationCustomMessage inside a custom message, and
        // the chat must render its POI name and address.
        asOther("carol") { sendC2CCustomMessage(Gson().toJson(place).toByteArray(), "u1", null) }
        assertTrue(waitFor { shown(a, "外滩") && shown(a, "中山东一路") })
        tap(a, "外滩")
        // Robolectric only records the started intent, so the map is never built; its lng extra
        // must carry the sent longitude unchanged.
        val map = shadowOf(a).nextStartedActivity
        assertEquals(MapActivity::class.java.name, map.component!!.className)
        assertEquals("121.49", map.getStringExtra("lng"))
    }

    @Test
    fun voiceInput_withoutARecognizer_saysSoAndSendsNothing() {
        val a = chatWithCarol()
        assertTrue(waitFor { shown(a, "carol") })
        ((a.findViewById<ChatLayout>(R.id.mChatView).inputLayout.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup)
            .getChildAt(3).performClick() // the input bar's "more" button
        tap(a, "语音输入")
        val press = a.findViewById<View>(R.id.mInputButton)
        // No recognition service is registered on this Robolectric device, so the app must report
        // that as soon as the button is pressed; the toast is read right after ACTION_DOWN,
        // without waitFor.
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals("语音识别不可用，没有语音识别服务", lastToast())
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        a.findViewById<View>(R.id.mSendButton).performClick()
        // lastMessage waits up to 1000 ms for carol's newest message with u1 and returns null if
        // none comes, so this check costs about a second.
        assertEquals(null, lastMessage("carol", "u1"))
    }

    @Test
    fun deleteConfirm_screenRecreated_closesAndKeepsTheConversation() {
        asOther("carol") { sendC2CTextMessage("你好", "u1", null) }
        val c = Robolectric.buildActivity(MessageActivity::class.java).setup()
        assertTrue(waitFor { shown(c.get(), "carol") })
        tap(c.get(), "carol", long = true)
        // The long-tap opens the delete confirmation, and recreate then destroys the activity as a
        // configuration change would; c.get() has to be read again because it now returns the new
        // instance.
        c.recreate()
        // The confirmation must not come back with the new activity, and the conversation stays
        // listed because nothing was confirmed.
        assertTrue(c.get().supportFragmentManager.fragments.none { it is ConfirmDialog })
        assertTrue(waitFor { shown(c.get(), "carol") })
    }

    @Test
    fun deleteConversation_whenTheIMIsOffline_saysItFailedAndKeepsIt() {
        asOther("carol") { sendC2CTextMessage("你好", "u1", null) }
        val a = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        assertTrue(waitFor { shown(a, "carol") })
        // With the IM logged out the delete call fails; the app must show a toast with the failure
        // prefix and keep the row.
        V2TIMManager.getInstance().logout(null)
        tap(a, "carol", long = true)
        // dialog = true makes tap wait until the latest dialog is showing and search that dialog's
        // window for the text.
        tap(a, "确定", dialog = true)
        assertTrue(waitFor { lastToast()?.startsWith("删除失败！") == true })
        assertTrue(shown(a, "carol"))
    }
}

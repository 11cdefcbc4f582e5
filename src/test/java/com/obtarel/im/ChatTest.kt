/*
 * Drives the chat screens under Robolectric, with alice logged in through loginApp after
 * Backend.up. Chats open as the message list opens them, with a ChatInfo serialised to JSON under
 * the chatInfo extra, and other users act through asOther. Sent messages are read back with
 * lastMessage, and started screens from the activity's shadow queue. Chats with u2 and s5 report
 * ids 2 and 5, with type 3 for the user chat and 4 for the shop chat.
 */
package com.obtarel.im

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.provider.MediaStore
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.google.gson.Gson
import com.obtarel.im.Im.asOther
import com.obtarel.im.Im.lastMessage
import com.obtarel.im.Im.loginApp
import com.obtarel.im.Im.shown
import com.obtarel.im.Im.tap
import com.obtarel.jingbao.Backend
import com.obtarel.jingbao.idle
import com.obtarel.jingbao.waitFor
import com.obtarel.library_common.activity.MapActivity
import com.obtarel.library_common.activity.MapChooseActivity
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.ChatActivity
import com.obtarel.model_home.activity.ChatWithShopActivity
import com.obtarel.model_home.activity.TipOffActivity
import com.obtarel.mainlibrary.WebViewActivity
import com.obtarel.model_home.dialog.MessageDialog
import com.obtarel.model_home.module.im.KeywordUtil
import com.obtarel.server.Server
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @Before
    fun setUp() {
        Backend.up()
        loginApp("alice")
    }

    @After
    fun tearDown() = Backend.down()

    /** /chat/activity as the message list opens it. */
    private inline fun <reified A : Activity> chat(id: String, name: String): A {
        // Gson turns the ChatInfo into the string the screen reads from the chatInfo extra.
        // chatName is the title the tests later look for on screen, and type is 1 for every chat
        // opened here.
        val info = Gson().toJson(ChatInfo().apply { this.id = id; chatName = name; type = 1 })
        return Robolectric.buildActivity(A::class.java, Intent().putExtra("chatInfo", info)).setup().get()
    }

    private fun more(a: Activity) =
        ((a.findViewById<ChatLayout>(R.id.mChatView).inputLayout.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup)
            .getChildAt(3).performClick() // the input bar's "more" button

    @Test
    fun chatWithUser_textPhotoVoiceAndLocation() {
        KeywordUtil.request() // the main screen loads the sensitive words at start
        waitFor { KeywordUtil.isReady() }
        // Registering a RecognitionService makes the platform report speech recognition as
        // available, so voice input can create a recognizer. The next test registers it the same
        // way.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(RecognitionService.SERVICE_INTERFACE),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "speech"; name = "speech.Service" } })
        val a = chat<ChatActivity>("u3", "carol") // alice follows carol
        assertTrue(waitFor { shown(a, "carol") })
        assertTrue(a.findViewById<ChatLayout>(R.id.mChatView).inputLayout.isShown)

        // 傻瓜 is a listed word, so both the message lastMessage finds for carol and u1 and the
        // bubble on screen read 你是**.
        a.findViewById<ChatLayout>(R.id.mChatView).inputLayout.inputText.setText("你是傻瓜")
        tap(a, "发送")
        assertTrue(waitFor { lastMessage("carol", "u1")?.textElem?.text == "你是**" })
        assertTrue(shown(a, "你是**"))

        more(a)
        tap(a, "图片")
        // Each option only starts a system picker, so the assert reads its action from the
        // activity's queue of started screens.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).nextStartedActivity.action)
        tap(a, "拍照")
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).nextStartedActivity.action)

        tap(a, "语音输入")
        val press = a.findViewById<View>(R.id.mInputButton)
        // The recognition result arrives while the button is held. After release, the text sits in
        // the input field and goes out only when the send button is pressed.
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("今天天气不错"))
        })
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals("今天天气不错", a.findViewById<EditText>(R.id.mInputText).text.toString())
        a.findViewById<View>(R.id.mSendButton).performClick()
        assertTrue(waitFor { lastMessage("carol", "u1")?.textElem?.text == "今天天气不错" })

        // Set before 位置 is tapped, so the chooser it starts offers 人民广场 at 31.23, 121.47.
        AMapLocationClient.place = AMapLocation("gps").apply { latitude = 31.23; longitude = 121.47; address = "人民广场" }
        tap(a, "位置") // the "more" panel is still open
        // The chooser is built from the intent the chat started, so sending from it posts to this
        // conversation.
        val map = Robolectric.buildActivity(MapChooseActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertTrue(waitFor { shown(map, "人民广场") })
        tap(map, "发送")
        assertTrue(waitFor { lastMessage("carol", "u1")?.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM })
        // A location goes out as a custom message whose data is JSON, with businessID app:location
        // and a thumbnail url under Server.baseUrl. Tapping its bubble opens MapActivity with lat
        // as the string 31.23.
        val location = JSONObject(String(lastMessage("carol", "u1")!!.customElem.data))
        assertEquals("app:location", location.getString("businessID"))
        assertTrue(location.getString("thumUrl").startsWith(Server.baseUrl))
        assertTrue(waitFor { shown(a, "人民广场") })
        tap(a, "人民广场")
        val open = shadowOf(a).nextStartedActivity
        assertEquals(MapActivity::class.java.name, open.component!!.className)
        assertEquals("31.23", open.getStringExtra("lat"))
    }

    @Test
    fun voiceInput_closingTheChatReleasesTheRecognizer() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(RecognitionService.SERVICE_INTERFACE),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "speech"; name = "speech.Service" } })
        val info = Gson().toJson(ChatInfo().apply { id = "u3"; chatName = "carol"; type = 1 })
        // The controller is kept here, unlike in chat(), so the screen can be taken through pause,
        // stop and destroy.
        val screen = Robolectric.buildActivity(ChatActivity::class.java, Intent().putExtra("chatInfo", info)).setup()
        assertTrue(waitFor { shown(screen.get(), "carol") })
        more(screen.get())
        tap(screen.get(), "语音输入")
        val press = screen.get().findViewById<View>(R.id.mInputButton)
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Read after the press and release, so this is the recognizer the chat created; destroying
        // the screen must also destroy it.
        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        screen.pause().stop().destroy()
        assertTrue(shadowOf(recognizer).isDestroyed)
    }

    @Test
    fun chatWithUser_notFollowing_hidesInputUntilFollowed_reportAndAvatar() {
        // bob writes first, so his message, with his avatar beside it, is on screen when the chat
        // opens.
        asOther("bob") { sendC2CTextMessage("加个关注", "u1", null) }
        val a = chat<ChatActivity>("u2", "bob")
        val input = a.findViewById<ChatLayout>(R.id.mChatView).inputLayout
        // alice does not follow u2, so both unfollow hints show and the input bar stays hidden.
        // Tapping 关注 shows the input and adds the pair 1 to 2 to the server's follows.
        assertTrue(waitFor { a.findViewById<View>(R.id.mUnfollowTopHint).isShown })
        assertTrue(a.findViewById<View>(R.id.mUnfollowBottomHint).isShown)
        assertFalse(input.isShown)

        tap(a, "关注")
        assertTrue(waitFor { input.isShown && !a.findViewById<View>(R.id.mUnfollowTopHint).isShown })
        assertTrue(Server.locked { (1 to 2) in follows })

        // Reporting this user gives id 2 and type 3; the shop chat below reports type 4.
        tap(a, "举报")
        val report = shadowOf(a).nextStartedActivity
        assertEquals(TipOffActivity::class.java.name, report.component!!.className)
        assertEquals("2" to "3", report.getStringExtra("id") to report.getStringExtra("type"))
        // bob's avatar, beside his message
        (Im.views(a.window.decorView).first { it is TextView && it.text == "加个关注" }.parent.parent as ViewGroup).getChildAt(0).performClick()
        val page = shadowOf(a).nextStartedActivity
        // The avatar opens the user's web page, the same pageA/userIndex url with Id=2 that deep
        // link type 3 produces.
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("pageA/userIndex?type=1&Id=2", page.getStringExtra("url"))
    }

    @Test
    fun chatWithShop_onlyThePictureButton() {
        val a = chat<ChatWithShopActivity>("s5", "小店")
        // A shop chat shows no send button. Pictures go through pic_btn and an options dialog,
        // which is why these taps pass dialog = true.
        assertFalse(shown(a, "发送"))
        a.findViewById<View>(com.tencent.qcloud.tim.uikit.R.id.pic_btn).performClick()
        tap(a, "从相册选择", dialog = true)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).nextStartedActivity.action)
        idle(600)
        a.findViewById<View>(com.tencent.qcloud.tim.uikit.R.id.pic_btn).performClick()
        tap(a, "拍照", dialog = true)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).nextStartedActivity.action)
        tap(a, "举报")
        val report = shadowOf(a).nextStartedActivity
        assertEquals("5" to "4", report.getStringExtra("id") to report.getStringExtra("type"))
    }

    @Test
    fun liveRoomPrivateMessages_listConversationsAndOpenChats() {
        asOther("carol") { sendC2CTextMessage("主播好", "u1", null) }
        // A plain AppCompatActivity hosts the dialog, so the chats it opens are read from this
        // activity's shadow.
        val room = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MessageDialog(LiveUserBean("4", "dave", "", 0)).show(room.supportFragmentManager)
        // The dialog lists the anchor dave, plus alice's conversations with carol's latest
        // message.
        assertTrue(waitFor { Im.dialogShown("dave") && Im.dialogShown("carol") && Im.dialogShown("主播好") })

        tap(room, "私信", dialog = true)
        // 私信 opens a chat with the anchor, whose id 4 becomes u4; tapping carol then opens
        // ChatActivity for u3.
        assertEquals("u4", JSONObject(shadowOf(room).nextStartedActivity.getStringExtra("chatInfo")!!).getString("id"))
        tap(room, "carol", dialog = true)
        val next = shadowOf(room).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, next.component!!.className)
        assertEquals("u3", JSONObject(next.getStringExtra("chatInfo")!!).getString("id"))
    }
}

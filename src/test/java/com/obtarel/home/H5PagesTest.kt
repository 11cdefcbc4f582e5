/*
 * Robolectric tests of the H5 pages shown in WebViewActivity and in the main tabs. Each test
 * starts Backend, logs in and opens a page. It then calls a bridge handler the way the page would,
 * through callFromPage. Results are checked through several channels: the answers recorded in
 * handlerCalls, the intents of started screens, the shadow content resolver and the Server state
 * read through Server.locked. waitFor is used wherever a result only appears after asynchronous
 * work.
 */
package com.obtarel.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.home.Kit.started
import com.obtarel.jingbao.Backend
import com.obtarel.jingbao.waitFor
import com.obtarel.mainlibrary.MainActivity
import com.obtarel.mainlibrary.R
import com.obtarel.mainlibrary.WebViewActivity
import com.obtarel.model_home.activity.LiveRoom2Activity
import com.obtarel.server.Server
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboCursor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import wendu.dsbridge.DWebView
import java.io.File

/** The H5 pages: the tabs and /webView/activity, and what the pages call through the bridge. */
@RunWith(RobolectricTestRunner::class)
class H5PagesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Every test starts with a running backend and a logged-in user; tearDown takes the
        // backend down again.
        Backend.up()
        Kit.login()
    }

    @After
    fun tearDown() = Backend.down()

    /**
     * The url extra is a relative H5 path; the activity puts the host in front of it, as the first
     * test checks.
     */
    private fun web(url: String = "pageA/center") = Kit.start(WebViewActivity::class.java, Intent().putExtra("url", url))

    private fun page(f: Fragment): DWebView {
        waitFor { f.view != null }
        // Expects the DWebView as the first child of the fragment's webViewContent container; the
        // cast fails if the layout puts something else there.
        return f.requireView().findViewById<LinearLayout>(R.id.webViewContent).getChildAt(0) as DWebView
    }

    /** The answers the page got from [handler], as JSON. */
    private fun answers(web: DWebView, handler: String, n: Int = 1): List<JSONObject> {
        // Waits for at least n answers, so the answer to a second call can be read at index 1.
        waitFor { web.handlerCalls.count { it.method == handler } >= n }
        // The first argument of each answer is a JSON string and is parsed as such.
        return web.handlerCalls.filter { it.method == handler }.map { JSONObject(it.args[0] as String) }
    }

    private fun loaded(web: WebView) = shadowOf(web).lastLoadedUrl

    @Test
    fun tabsAndWebView_loadTheirH5PagesFromTheHostSetting() {
        val main = Kit.start(MainActivity::class.java).get()
        // Each page loads the server base url, then the h5 index route, then its path.
        val h5 = Server.baseUrl + "h5/index.html#/"
        // Fragments 1 to 3 of MainActivity host the shop, card and me pages.
        listOf(1 to "pages/shop", 2 to "pages/card", 3 to "pages/me").forEach { (i, path) ->
            assertEquals(h5 + path, loaded(page(main.fragmentList[i])))
        }
        val controller = web("pageA/pay?type=3")
        assertEquals(h5 + "pageA/pay?type=3", loaded(controller.get().dWebView))
        // A new intent reloads the same activity, and the goods path comes back with status=1
        // appended.
        controller.newIntent(Intent().putExtra("url", "pageA/goods"))
        assertEquals(h5 + "pageA/goods?status=1", loaded(controller.get().dWebView))
    }

    @Test
    fun pageCalls_openPagesChatsVideosAndTheBrowser() {
        val main = Kit.start(MainActivity::class.java).get()
        // The argument is a JSON string literal, hence the escaped quotes.
        page(main.fragmentList[2]).callFromPage("pagefroward", "\"pageA/goods?id=1\"")
        assertEquals("pageA/goods?id=1", started { it.endsWith("WebViewActivity") }.getStringExtra("url"))

        val page = web().get().dWebView
        page.callFromPage("chatWithUser", """{"uid":"2","uname":"bob"}""")
        // Chat ids get a prefix: user 2 becomes u2 and shop 5 becomes s5.
        assertEquals("u2", JSONObject(started { it.endsWith("ChatActivity") }.getStringExtra("chatInfo")!!).getString("id"))
        page.callFromPage("chatWithShop", """{"sid":"5","uid":"3","sname":"小店"}""")
        assertEquals("s5", JSONObject(started { it.endsWith("ChatWithShopActivity") }.getStringExtra("chatInfo")!!).getString("id"))
        page.callFromPage("lookVideoByUser", """{"userId":"3","videoId":4}""")
        assertEquals("4", started { it.endsWith("UserVideoRoomActivity") }.getStringExtra("videoId"))
        page.callFromPage("getVideoCall", """{"id":3,"userId":1,"text":"我的视频"}""")
        assertTrue(started { it.endsWith("MyVideoRoomActivity") }.getStringExtra("video-json")!!.contains("我的视频"))
        page.callFromPage("openUrl", """{"url":"https://example.com/a"}""")
        // openUrl hands the link to an ACTION_VIEW intent with the url as its data.
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://example.com/a"), browser.action to browser.data)
    }

    /** The next screen started whose class name passes [cls]. */
    private fun started(cls: (String) -> Boolean): Intent {
        var intent: Intent? = null
        // Polls Kit.started() until an intent whose class name passes cls turns up; if none does,
        // error() fails the test.
        waitFor { intent = started(); intent != null && cls(intent!!.component!!.className) }
        return intent ?: error("nothing started")
    }

    @Test
    fun pageCalls_logoutClearsTheLoginAndOpensLogin_onBack200ClosesWithResult200() {
        val page = web().get().dWebView
        page.callFromPage("userLogout", "{}")
        // Logout clears the stored login at once and then opens the login screen.
        assertFalse(ConfigInfo.isLogin())
        started { it.endsWith("LoginActivity") }

        // Logs in again because the logout above cleared the session.
        Kit.login()
        val back = web().get()
        back.dWebView.callFromPage("onBack", "\"200\"")
        assertEquals(200, shadowOf(back).resultCode)
        assertTrue(back.isFinishing)
    }

    @Test
    fun pageCalls_versionLocationContactsAndSavedImage() {
        val page = web().get().dWebView
        page.callFromPage("getVersionCall", "{}")
        assertEquals("1.0", answers(page, "getVersionBack")[0].getString("version"))

        page.callFromPage("getLocationCall", "{}")
        // With no place set, the answer code is 500. After AMapLocationClient.place is set, a
        // second call answers 200 with the address.
        assertEquals(500, answers(page, "getLocationBack")[0].getInt("code"))
        AMapLocationClient.place = AMapLocation("test").apply { latitude = 22.5; longitude = 114.1; address = "深圳市福田区" }
        page.callFromPage("getLocationCall", "{}")
        // The second answer sits at index 1, so n = 2 waits for it.
        val located = answers(page, "getLocationBack", 2)[1]
        assertEquals(200 to "深圳市福田区", located.getInt("code") to located.getString("address"))

        val resolver = shadowOf(app.contentResolver)
        fun rows(vararg columns: String, row: Array<Any>) =
            RoboCursor().apply { setColumnNames(columns.toList()); setResults(arrayOf(row)) }
        // The contacts come from two cursors, one with the contact id and name and one with the
        // phone rows; the answer combines them into a name and a phone per contact.
        resolver.setCursor(ContactsContract.Contacts.CONTENT_URI, rows("_id", "display_name", row = arrayOf(7L, "张三")))
        resolver.setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, rows("data1", row = arrayOf("13900000000")))
        // Grants READ_CONTACTS so that the contact read is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        page.callFromPage("getContactCall", "{}")
        assertTrue(waitFor { page.handlerCalls.any { it.method == "getContactBack" } })
        val contacts = org.json.JSONArray(page.handlerCalls.first { it.method == "getContactBack" }.args[0] as String)
        assertEquals("张三 13900000000", contacts.getJSONObject(0).run { getString("name") + " " + getString("phone") })

        val gallery = java.io.ByteArrayOutputStream()
        // The next insert gets id 1, so the output stream registered for that image uri receives
        // what the app writes.
        resolver.setNextDatabaseIdForInserts(1)
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery)
        page.callFromPage("saveImageCall", "\"data:image/png;base64,iVBORw0KGgo=\"")
        assertTrue(waitFor { Kit.lastToast() == "图片已保存" })
        // The insert must carry the MIME type taken from the data url, and the written bytes are
        // compared in hex.
        assertEquals("image/png", resolver.insertStatements.last().contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        assertEquals("89504e470d0a1a0a", gallery.toByteArray().joinToString("") { "%02x".format(it) })
    }

    @Test
    fun pageCalls_shopLiveRoom_foundOnTheServer_opensIt() {
        val main = Kit.start(MainActivity::class.java).get()
        page(main.fragmentList[3]).callFromPage("goLiveRoomShop", """{"id":"2"}""")
        val room = started { it.endsWith("SlidableLiveRoomActivity") }
        assertEquals("2", room.getStringExtra("id"))
        // The room list handed to LiveRoom2Activity holds exactly one room, the one the server has
        // for id 2.
        assertEquals("山顶看星星", LiveRoom2Activity.dataSource.data.single().name)
    }

    @Test
    fun changeAvatar_chosenPictureUploaded_pageGetsItsUrl() {
        val activity = web().get()
        activity.dWebView.callFromPage("updateHeadimgCall", "{}")
        // Chooses the album option in the dialog, which must fire an ACTION_PICK intent.
        Kit.text({ ShadowDialog.getLatestDialog().window!!.decorView }, "从相册选择").performClick()
        val pick = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        val picture = File.createTempFile("head", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Returns a temp file as the picked picture. The page must get a url under files/ whose
        // last segment is the key of the uploaded bytes in Server.files.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertTrue(waitFor { activity.dWebView.handlerCalls.any { it.method == "updateHeadimgBack" } })
        val url = activity.dWebView.handlerCalls.first { it.method == "updateHeadimgBack" }.args[0] as String
        assertTrue(url.startsWith(Server.baseUrl + "files/"))
        assertTrue(Server.locked { files[url.substringAfterLast('/')]!!.contentEquals(byteArrayOf(1, 2, 3)) })
    }

    @Test
    fun pay_eachChannelMakesTheOrder_andThePageGetsTheUnpaidOutcome() {
        val page = web().get().dWebView
        page.callFromPage("payWxCall", """{"type":"1","payNo":"P1"}""")
        assertEquals(500, answers(page, "payWxBack")[0].getInt("code")) // no WeChat app: pay error
        page.callFromPage("payZfbCall", """{"type":"3","payNo":"P2"}""")
        assertEquals(201, answers(page, "payZfbBack")[0].getInt("code")) // cancelled
        page.callFromPage("payBankCall", """{"type":"2","payNo":"P3"}""")
        assertEquals(201, answers(page, "payBankBack")[0].getInt("code")) // cancelled
        // Each channel creates one order on the server with its pay number and channel name, and
        // each order is still unpaid.
        assertEquals(listOf("P1 wx unpaid", "P2 ali unpaid", "P3 union unpaid"),
            Server.locked { payOrders.values.map { "${it.payNo} ${it.channel} ${it.status}" } })
    }

    @Test
    fun share_wechatMomentsQzoneWeibo_runToTheStandIns_nothingShared() {
        val page = web().get().dWebView
        val share = """{"title":"好物","content":"快来看","url":"https://example.com/s"}"""
        listOf("shareToWxCall", "shareToCircleCall", "shareToQzoneCall", "shareToSinaCall").forEach { page.callFromPage(it, share) }
        // Waits until the QQ utility logs onCancel, so the share calls have run before the check
        // below.
        assertTrue(waitFor { ShadowLog.getLogs().any { it.tag == "QQUtil" && it.msg == "onCancel" } })
        // Waits another 500 ms so that any late share answer would be recorded before the check
        // that none arrived.
        waitFor(500) { false }
        assertTrue(page.handlerCalls.none { it.method.startsWith("share") })
    }
}

/*
 * Drives the app's start screens under Robolectric against the in-process backend, which Backend
 * starts before each test and stops after it. The splash tests move the paused main looper forward
 * by fixed amounts to pin when the next screen starts, and whether it is LoginActivity or
 * MainActivity depends on whether a token is stored in ConfigInfo. The login tests find the page's
 * DWebView, simulate page calls through callFromPage, and then check ConfigInfo, the server's
 * token table and the page's replies.
 */
package com.obtarel.jingbao

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.LinearLayout
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.mainlibrary.MainActivity
import com.obtarel.model_login.R
import com.obtarel.model_login.activity.LoginActivity
import com.obtarel.server.Server
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import wendu.dsbridge.DWebView

/** The app's start: splash routing, and the H5 login page's calls into LoginActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = Backend.up()

    @After
    fun tearDown() = Backend.down()

    @Test
    fun notLoggedIn_splashOpensLoginAfterHalfASecond() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The routing is posted on the paused main looper, so it runs only as idle advances looper
        // time: nothing may start by 400 ms, and the next step brings the total to 600 ms, which
        // brackets the half-second delay.
        idle(400)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(200)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    /**
     * Takes the login page's web view as the first child of the webViewContent layout; the cast
     * throws if another view comes first.
     */
    private fun page(login: LoginActivity): DWebView =
        login.findViewById<LinearLayout>(R.id.webViewContent).getChildAt(0) as DWebView

    @Test
    fun login_loadsThePageLogsTheLiveSdkOutAndStoresThePagesToken() {
        // The live SDK is logged in first, so that a null IM login user after LoginActivity starts
        // shows the screen logged it out; idle lets the login's posted callbacks run first.
        LiveRoomSdk.sharedInstance()!!.login("7", "sig")
        idle()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        assertNull(V2TIMManager.getInstance().loginUser)
        val web = page(login)
        assertEquals(Server.baseUrl + "h5/index.html#/", shadowOf(web as WebView).lastLoadedUrl)

        // Simulates the page calling its "userLogin" bridge handler with the JSON that the
        // backend's login returns.
        web.callFromPage("userLogin", Backend.loginJson("alice"))
        idle()
        assertTrue(ConfigInfo.isLogin())
        // Resolves the stored token value to a user id through the server's tokens map, then to a
        // name through users, under the server lock; an unknown token yields null.
        assertEquals("alice", Server.locked { tokens[ConfigInfo.tokenValue]?.let { users[it]?.name } })
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun thirdPartyLogin_notSignedIn_pageGetsNoAnswer() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val web = page(login)
        // Both calls carry empty JSON, and the activity must then send no reply to the page:
        // handlerCalls stays empty, and a cancel line is logged under the tag "QQUtil".
        web.callFromPage("loginByqqCall", "{}")
        web.callFromPage("loginByWxCall", "{}")
        idle()
        assertTrue(web.handlerCalls.isEmpty())
        assertTrue(ShadowLog.getLogs().any { it.tag == "QQUtil" && it.msg == "onCancel" })
    }

    @Test
    fun loggedIn_splashOpensMainWithTheDeepLink_aNewIntentWithoutDataClearsIt() {
        val token = JSONObject(Backend.loginJson("alice"))
        // A stored token makes the splash route to MainActivity instead of the login page.
        ConfigInfo.setTokenInfo(token.getString("tokenName"), token.getString("tokenValue"))
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("jingbao://open?type=5&id=1"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()
        idle(500)
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("jingbao://open?type=5&id=1", main.getStringExtra("scheme"))

        val again = Robolectric.buildActivity(SplashActivity::class.java, link).setup()
        // A second splash, started with the same link, receives an intent without data; after 500
        // ms the intent it starts has no "scheme" extra, so the newer intent replaces the link.
        again.newIntent(Intent())
        idle(500)
        assertNull(shadowOf(again.get()).nextStartedActivity.getStringExtra("scheme"))
    }
}

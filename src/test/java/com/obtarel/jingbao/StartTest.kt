package com.obtarel.jingbao

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.LinearLayout
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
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
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import wendu.dsbridge.DWebView
import java.time.Duration

/** The app's start: splash routing, and the H5 login page's calls into LoginActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = Backend.up()

    @After
    fun tearDown() = Backend.down()

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun notLoggedIn_splashOpensLoginAfterHalfASecond() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(400)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(200)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    private fun page(login: LoginActivity): DWebView =
        login.findViewById<LinearLayout>(R.id.webViewContent).getChildAt(0) as DWebView

    @Test
    fun login_loadsThePageLogsTheLiveSdkOutAndStoresThePagesToken() {
        LiveRoomSdk.sharedInstance()!!.login("7", "sig")
        idle()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        assertNull(V2TIMManager.getInstance().loginUser)
        val web = page(login)
        assertEquals(Server.baseUrl + "h5/index.html#/", shadowOf(web as WebView).lastLoadedUrl)

        web.callFromPage("userLogin", Backend.loginJson("alice"))
        idle()
        assertTrue(ConfigInfo.isLogin())
        assertEquals("alice", Server.locked { tokens[ConfigInfo.tokenValue]?.let { users[it]?.name } })
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("/splashActivity/mainActivity") } ||
            shadowOf(login).nextStartedActivity?.component?.className?.endsWith("MainActivity") == true)
    }

    @Test
    fun thirdPartyLogin_notSignedIn_pageGetsNoAnswer() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val web = page(login)
        web.callFromPage("loginByqqCall", "{}")
        web.callFromPage("loginByWxCall", "{}")
        idle()
        assertTrue(web.handlerCalls.isEmpty())
        assertTrue(ShadowLog.getLogs().any { it.tag == "QQUtil" && it.msg == "onCancel" })
    }

    @Test
    fun deepLink_storedOnStart_clearedByANewIntentWithoutData() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("jingbao://open?type=5&id=1"))
        val controller = Robolectric.buildActivity(SplashActivity::class.java, link).setup()
        val field = SplashActivity::class.java.getDeclaredField("scheme").apply { isAccessible = true }
        assertEquals("jingbao://open?type=5&id=1", field.get(controller.get()))
        controller.newIntent(Intent())
        assertNull(field.get(controller.get()))
    }
}

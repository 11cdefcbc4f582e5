/*
 * Hosts an H5 login page inside an AgentWeb-managed DWebView and bridges it to native login. On
 * start, main builds the web view, logs out of LiveRoomSdk if a session exists, then requests
 * location and storage permissions. The page calls JsToAndroid methods. Account login stores the
 * token in ConfigInfo and forwards to the main activity. QQ and WeChat login run native SDK flows
 * and send the user info back to the page through named JS handlers. onActivityResult passes the
 * QQ result to the Tencent SDK.
 */
package com.obtarel.model_login.activity

import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.baselibrary.TokenInfoBean
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.baselibrary.utils.permession.PermissionClickListener
import com.obtarel.baselibrary.utils.permession.PermissionContrant
import com.obtarel.baselibrary.utils.permession.PermissionUtil
import com.obtarel.library_common.thirdparty.qq.QQUtil
import com.obtarel.library_pay.wechat.WXUtil
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.model_login.R
import com.google.gson.Gson
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.tauth.Tencent
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

@Route(path = "/login/activity")
class LoginActivity : BaseActivity(R.layout.activity_login) {

    /**
     * Base URL is the "h5.host" system property, or the built-in fallback, plus the hash-route
     * path. go() reads it once in initWeb, and later it only records the last finished page URL.
     */
    private var webUrl: String = System.getProperty("h5.host", "https://203.0.113.10:8085/") + "h5/index.html#/"


    private lateinit var mAgentWeb: AgentWeb
    /**
     * Both lateinit views are assigned in initWeb, which main calls first. Any use before that
     * throws.
     */
    private lateinit var dWebView: DWebView
    /**
     * Used only by the QQ and WeChat callbacks to serialise H5ThirdLogin.
     */
    internal val gson by lazy { Gson() }

    override fun main() {
        initWeb()
        val sdk = LiveRoomSdk.sharedInstance()
        if (sdk != null && sdk.isLogin) {
            sdk.logout()
        }
        // Only a full grant is logged. Denials and partial grants are ignored, so login continues
        // without those permissions.
        PermissionUtil.getPermission(
            this,
            arrayOf(*PermissionContrant.RERMISSION_LACATION, *PermissionContrant.RERMISSION_READ_WEITE),
            object : PermissionClickListener {
                override fun onPermissionGranted() {
                    LogUtil.d("onPermissionGranted   全部通过权限")
                }
                override fun onPermissionDeniedBySystem() { }
                override fun onPermissionDenied() { }

                override fun onIndividualPermissionGranted(grantedPermission: Array<out String>) {
                }
            })

    }

    private fun initWeb(){
        dWebView = DWebView(getMContext())
        // The null namespace exposes JsToAndroid's methods at the bridge's top level. Registration
        // happens before go(), so the first page can call them.
        dWebView.addJavascriptObject(JsToAndroid(), null)
        // Fills webViewContent with no progress indicator, disallows handing other pages to
        // outside apps, and loads webUrl in dWebView.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.webViewContent), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            .closeIndicator()
            .setWebViewClient(object : WebViewClient() {
                /**
                 * 监听页面url地址
                 * @param view
                 * @param url
                 */
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    LogUtil.d(url)
                    // The !! operator throws if AgentWeb reports a finished page with a null URL.
                    webUrl = url!!;
                    // Runs an inline script in the same dWebView after every page load.
                    dWebView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].οnclick=function()      {          window.imagelistner.openImage(this.src);      }  }})()")
                }
            })
            .setWebView(dWebView)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .createAgentWeb()
            .ready()
            .go(webUrl)
    }


    /**
     * 供 H5 调用的原生接口
     */
    inner class JsToAndroid {
        @JavascriptInterface
        fun userLogin(params: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", params.toString())
            // Backslashes are stripped before parsing, so an escaped payload such as
            // {\"tokenName\":\"a\"} parses as {"tokenName":"a"}. The handler is never completed.
            val tokenBean = JSON.parseObject(params.toString().replace("\\",""), TokenInfoBean::class.java)
            val tokenName = tokenBean.tokenName
            val tokenValue = tokenBean.tokenValue
            ConfigInfo.setTokenInfo(tokenName,tokenValue)
            // The token is saved first, so the destination can read it.
            froward("/splashActivity/mainActivity")
        }

        @JavascriptInterface
        fun loginByqqCall(params: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", params.toString())
            // The result sent to the page is, for example, {"code":200,"user":{...}}, passed to
            // the page's loginByqqBack handler. The JS call's own handler is left uncompleted.
            QQUtil.login(this@LoginActivity) { userInfo ->
                val json = gson.toJson(H5ThirdLogin(200, userInfo))
                dWebView.callHandler("loginByqqBack", arrayOf(json))
            }
        }

        @JavascriptInterface
        fun loginByWxCall(params: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", params.toString())
            // Same envelope as the QQ path, delivered to loginByWxBack.
            WXUtil.loginWX { userInfo ->
                val json = gson.toJson(H5ThirdLogin(200, userInfo))
                dWebView.callHandler("loginByWxBack", arrayOf(json))
            }
        }
    }

    /**
     * Gson serialises this as the fields code and user, with user in whatever shape the SDK
     * callback supplied.
     */
    internal data class H5ThirdLogin<T>(val code: Int, val user: T)


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /**
         * Only request code 11101 is routed to the Tencent SDK, along with the listener held by
         * QQUtil. All other results go only to the superclass.
         */
        if (11101 == requestCode) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQUtil.loginListener);
        }
    }
}

/*
 * Shows an H5 "me" page in a DSBridge web view inside AgentWeb, and gives that page a JavaScript
 * bridge for navigation, logout, location, opening a live room and starting a shop chat. main()
 * calls initWeb, which builds the DWebView and registers the bridge object before AgentWeb loads
 * webUrl. After each finished page load, a script adds click handlers to the page's images.
 * Location results go back to the page as H5Location JSON through the "getLocationBack" handler.
 */
package com.obtarel.model_mine

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.baselibrary.utils.SPUtils
import com.obtarel.baselibrary.utils.ViewManager
import com.obtarel.maplibrary.util.GDMapLacationUtil
import com.obtarel.model_home.activity.LiveRoom2Activity
import com.obtarel.model_home.data.SingleDataSouce
import com.obtarel.model_home.http.HomeViewModel
import com.google.gson.Gson
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.mcl.kotlin_mvvm.base.BaseFragment
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.koin.androidx.viewmodel.ext.android.viewModel
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

class MineFragment : BaseFragment(R.layout.fragment_mine){

    override fun main() {
        initWeb()
    }

    /**
     * Resolved through Koin on first access; only goLiveRoomShop uses it.
     */
    private val mViewModel: HomeViewModel by viewModel()
    private lateinit var dWebView: DWebView
    internal val gson: Gson by lazy { Gson() }

    private fun initWeb() {
        dWebView = DWebView(mContext)
        // A null namespace makes the JsToAndroid methods callable from the page without a
        // namespace prefix.
        dWebView.addJavascriptObject(JsToAndroid(), null)
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                requireView().findViewById<LinearLayout>(R.id.webViewContent),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            .closeIndicator()
            .setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    LogUtil.d(url)
                    // Saves the URL of the finished page in webUrl; the !! throws if the client
                    // passes a null url.
                    webUrl = url!!
                    // The injected function loops over every img element so that a click calls
                    // window.imagelistner.openImage with that image's src.
                    val html =
                        "javascript:(function(){" +
                                "var objs = document.getElementsByTagName(\"img\"); " +
                                "for(var i=0;i<objs.length;i++)  " +
                                "{    " +
                                "objs[i].onclick=function()    " +
                                "  {        " +
                                "  window.imagelistner.openImage(this.src);    " +
                                "  }  " +
                                "}" +
                                "})()";
                    // Loading a javascript: URL runs the script inside the page that has just
                    // finished loading.
                    dWebView.loadUrl(html)
                }
            })
            .setWebView(dWebView)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .createAgentWeb()
            .ready()
            .go(webUrl)
    }

    private lateinit var mAgentWeb: AgentWeb
    /**
     * Set during construction, so it is ready when main() calls initWeb. The path is appended to
     * the h5.host system property, or to the default host when that property is unset.
     */
    private var webUrl = System.getProperty("h5.host", "https://203.0.113.10:8085/") + "h5/index.html#/pages/me"

    inner class JsToAndroid {
        @JavascriptInterface
        fun pagefroward(msg: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", msg.toString())
            // The page's message, converted to a string, becomes the "url" extra for the web view
            // route.
            val bundle = Bundle()
            bundle.putString("url", msg.toString())
            com.obtarel.baselibrary.ext.froward("/webView/activity", bundle)
        }

        @JavascriptInterface
        fun userLogout(msg: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", msg.toString())
            // Stored preferences are cleared before the login route starts, and ViewManager is
            // then asked to finish the activities.
            SPUtils.removeAll()
            froward("/login/activity")
            ViewManager.getInstance().finishAllActivity()
        }

        @JavascriptInterface
        fun getLocationCall(msg: Any) {
            LogUtil.d("JsToAndroid", msg.toString())
            // The first callback always sends code 500 with the default empty address and zero
            // coordinates; the second callback sends the real fix.
            GDMapLacationUtil.getCurrentLocation({
                val location = H5Location(code = 500)
                val json = gson.toJson(location)
                //调用前端注册的方法返回定位结果
                dWebView.callHandler("getLocationBack", arrayOf(json))
            }, { loc ->
                val location = H5Location(
                    code =
                    if (loc.latitude == 0.0 && loc.longitude == 0.0)
                        500
                    else
                        200,
                    address = loc.address,
                    longitude = loc.longitude,
                    latitude = loc.latitude,
                    adcode = loc.adCode
                )
                // A fix at exactly (0.0, 0.0) is reported with code 500; a fix at (30.1, 0.0) is
                // reported with 200.
                val json = Gson().toJson(location)
                dWebView.callHandler("getLocationBack", arrayOf(json))
            })
        }

        @JavascriptInterface
        fun goLiveRoomShop(msg: Any) {
            LogUtil.d("JsToAndroid", msg.toString())
            val text = msg.toString()
            // The message must be JSON with an "id" field; a null lookup result causes no
            // navigation.
            val bean = gson.fromJson(text, H5Id::class.java)
            mViewModel.findLiveRoomById(bean.id) {
                it?.let {
                    val liveRoom = it.liveRoom
                    val user = it.user
                    // Only null fields are filled from user. For example, a null userName with
                    // user.name "A" becomes "A", while values that are already set are kept.
                    liveRoom.apply {
                        userId = userId ?: user?.id?.toInt()
                        userName = userName ?: user?.name
                        headImg = headImg ?: user?.headImg
                    }
                    val dataSource = SingleDataSouce(liveRoom)
                    dataSource.refresh()
                    // The data source is put in LiveRoom2Activity's static field before navigation
                    // so the opened screen can read it.
                    LiveRoom2Activity.dataSource = dataSource
                    buildRouter("/slidableLiveRoom/activity").withString("id", liveRoom.id.toString()).withString("channelId", "").navigation()
                }
            }
        }

        @JavascriptInterface
        fun chatWithShop(msg: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", msg.toString())
            val text = msg.toString()
            val shopChat = gson.fromJson(text, H5ShopChat::class.java)
            //开始聊天
            val chatInfo = ChatInfo().apply {
                // The conversation id is "s" plus sid, so sid "42" becomes "s42". The chat name
                // falls back to sid only when sname is null.
                id = "s" + shopChat.sid
                chatName = shopChat.sname ?: shopChat.sid
                type = TIMConversationType.C2C.value()//单聊
            }
            // ChatInfo is passed to the route as a JSON string.
            buildRouter("/chatWithShow/activity")
                .withString("chatInfo", gson.toJson(chatInfo))
                .navigation()

        }
    }

    /**
     * Response sent to getLocationBack: code is 200 for a usable fix and 500 otherwise.
     */
    internal data class H5Location(
        val code: Int,
        val address: String? = "",
        val adcode: String? = "",
        val longitude: Double? = 0.0,
        val latitude: Double? = 0.0
    )

    /**
     * Holds the parsed goLiveRoomShop payload.
     */
    private data class H5Id(
        val id: String
    )

    /**
     * Holds the parsed chatWithShop payload.
     */
    private data class H5ShopChat(
        val sid: String,
        val uid: String,
        val sname: String? = "",
    )


    companion object {
        /**
         * Returns a new fragment with no arguments.
         */
        @JvmStatic
        fun newInstance(): MineFragment= MineFragment()
    }


}

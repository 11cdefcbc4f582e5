/*
 * Shows an H5 shop page in a DWebView inside AgentWeb and lets the page's JavaScript call native
 * actions. main() builds the web view and loads webUrl. After each page load, onPageFinished
 * stores the URL and injects a script that handles image clicks. Calls from the page reach the
 * inner JsToAndroid object, which parses the params string with Gson into the small private data
 * classes. It then opens other screens, clears stored preferences, or sends results back to the
 * page through dWebView.callHandler.
 */
package com.obtarel.model_home.fragment

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.baselibrary.utils.SPUtils
import com.obtarel.baselibrary.utils.ViewManager
import com.obtarel.maplibrary.util.GDMapLacationUtil
import com.obtarel.model_home.R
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
import org.koin.androidx.viewmodel.ext.android.getViewModel
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

class MessageFragment : BaseFragment(R.layout.fragment_message) {
    private lateinit var mAgentWeb: AgentWeb
    /**
     * Koin resolves the view model on first use, so only goLiveRoomShop creates it.
     */
    private val mViewModel by lazy { getViewModel<HomeViewModel>() }
    private lateinit var dWebView: DWebView
    internal val gson by lazy { Gson() }

    override fun main() {
        initWeb()
    }

    /**
     * The host comes from the "h5.host" system property, with the literal as fallback.
     * onPageFinished overwrites this value after each load, but go() reads it only once, when
     * initWeb runs.
     */
    private var webUrl: String = System.getProperty("h5.host", "https://203.0.113.10:8085/") + "h5/index.html#/pages/shop"
    private fun initWeb() {
        // The DWebView and its JS object are set up before AgentWeb loads the first URL, so page
        // scripts can reach JsToAndroid from the start; a null namespace registers its methods
        // without a prefix.
        dWebView = DWebView(mContext)
        dWebView.addJavascriptObject(JsToAndroid(), null)
        // requireView() throws if the fragment's view does not exist yet, so initWeb must run
        // after the view is created.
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
                    // The !! throws if the WebView reports a null URL.
                    webUrl = url!!
                    // Attach a click handler to every image on the page
                    val script =
                        "javascript:(function(){" +
                                "var objs = document.getElementsByTagName(\"img\"); " +
                                "for(var i=0;i<objs.length;i++)  " +
                                "{    objs[i].onclick=function()  " +
                                "    {          window.imagelistner.openImage(this.src);  " +
                                "    }  }" +
                                "})()"
                    // The script is re-run after every finished load, so images on each new page
                    // get the click handler.
                    dWebView.loadUrl(script)
                }
            })
            .setWebView(dWebView)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .createAgentWeb()
            .ready()
            .go(webUrl)
    }

    inner class JsToAndroid {

        @JavascriptInterface
        fun pagefroward(params: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", JSON.toJSONString(params))
            val bundle = Bundle()
            // The raw params are passed through toString() as the target URL, so the page must
            // send a plain URL string.
            bundle.putString("url", params.toString())
            froward("/webView/activity", bundle)
        }

        @JavascriptInterface
        fun userLogout(params: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", params.toString())
            // Preferences are cleared first, then the login screen is started, and only then are
            // the tracked activities finished.
            SPUtils.removeAll()
            froward("/login/activity")
            ViewManager.getInstance().finishAllActivity()
        }

        @JavascriptInterface
        fun getLocationCall(params: Any) {
            LogUtil.d("JsToAndroid", params.toString())
            // The first callback replies with code 500 and default fields. The second replies with
            // 500 only when latitude and longitude are both exactly 0.0; for example, latitude
            // 31.2 and longitude 121.5 give 200 with address and adCode. Each reply goes to the
            // page's "getLocationBack" handler as one JSON string.
            GDMapLacationUtil.getCurrentLocation({
                val json = gson.toJson(H5Location(500))
                dWebView.callHandler("getLocationBack", arrayOf(json))
            }, {
                val code = if (0.0 == it.latitude && 0.0 == it.longitude) 500 else 200
                val json = Gson().toJson(H5Location(code, it.address, it.adCode, it.longitude, it.latitude))
                dWebView.callHandler("getLocationBack", arrayOf(json))
            })
        }


        @JavascriptInterface
        fun goLiveRoomShop(params: Any) {
            LogUtil.d("JsToAndroid", params.toString())
            // params must be JSON such as {"id":"7"}; malformed text makes Gson throw here.
            val liveRoomId = gson.fromJson(params.toString(), H5Id::class.java)
            // When the lookup returns null, the apply block is skipped and nothing happens.
            mViewModel.findLiveRoomById(liveRoomId.id) { detailBean ->
                detailBean?.apply {
                    val dataSource = SingleDataSouce(this.liveRoom.apply {
                        // Each field is filled from the nested user only when it is null.
                        userId = userId ?: user?.id?.toInt()
                        userName = userName ?: user?.name
                        headImg = headImg ?: user?.headImg
                    })
                    dataSource.refresh()
                    // The data source is handed over through a static field on LiveRoom2Activity
                    // before navigation, so the activity must read it from there.
                    LiveRoom2Activity.dataSource = dataSource
                    buildRouter("/slidableLiveRoom/activity").withString("id", this.liveRoom.id.toString()).withString("channelId", "").navigation()

                }
            }
        }

        @JavascriptInterface
        fun chatWithShop(params: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", params.toString())
            val chat = gson.fromJson(params.toString(), H5ShopChat::class.java)
            ChatInfo().apply {
                // The shop id gets an "s" prefix, so sid "42" becomes "s42". The name falls back
                // to sid when sname is null.
                id = "s" + chat.sid
                chatName = chat.sname ?: chat.sid
                type = TIMConversationType.C2C.value()
                buildRouter("/chatWithShow/activity")
                    .withString("chatInfo", gson.toJson(this))
                    .navigation()
            }
        }
    }

    private data class H5ShopChat(
        val sid: String,
        val uid: String,
        val sname: String? = ""
    )

    private data class H5Id(
        val id: String
    )

    /**
     * Gson writes the property names as they are, so the page receives "adcode" in lowercase.
     */
    internal data class H5Location(
        val code: Int,
        val address: String? = "",
        val adcode: String? = "",
        val longitude: Double? = 0.0,
        val latitude: Double? = 0.0
    )


    companion object {
        @JvmStatic
        fun newInstance() = MessageFragment()
    }
}

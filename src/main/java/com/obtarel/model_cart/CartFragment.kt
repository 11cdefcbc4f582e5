/*
 * Hosts the cart H5 page inside a DSBridge DWebView wrapped by AgentWeb, and answers the page's
 * bridge calls. initWeb registers a JsToAndroid instance on the DWebView before handing that view
 * to AgentWeb, so calls from the page reach JsToAndroid's methods. Those methods parse the page's
 * JSON arguments with Gson and then do native work: routing, logout, opening a shop chat, locating
 * the device or opening a live room. Location results are pushed back to the page asynchronously
 * through the "getLocationBack" JavaScript handler rather than returned.
 */
package com.obtarel.model_cart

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

class CartFragment : BaseFragment(R.layout.fragment_cart) {


    private lateinit var dWebView: DWebView

    private lateinit var mAgentWeb: AgentWeb
    private val mViewModel by viewModel<HomeViewModel>()
    val gson = Gson()

    companion object {
        @JvmStatic
        fun newInstance(): CartFragment {
            return CartFragment()
        }
    }

    override fun main() {
        initWeb()
    }

    /**
     * The host comes from the "h5.host" system property, falling back to the literal default, with
     * the card page path appended. onPageFinished overwrites this with each finished URL.
     */
    private var webUrl = System.getProperty("h5.host", "https://203.0.113.10:8085/") + "h5/index.html#/pages/card"

    /**
     * Needs the fragment's view to exist, because of view!!. The JS object must be added before
     * setWebView so the bridge is live when the first page loads.
     */
    private fun initWeb() {
        dWebView = DWebView(mContext)
        dWebView.addJavascriptObject(JsToAndroid(), null)
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(view!!.findViewById<LinearLayout>(R.id.webViewContent),
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT))
            .closeIndicator()
            .setWebViewClient(object : WebViewClient() {
                // After every page load, injects a script that gives each img element a click
                // handler calling window.imagelistner.openImage with the image source.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    LogUtil.d(url)
                    webUrl = url!!
                    dWebView.loadUrl(
                        """javascript:(function(){var objs = document.getElementsByTagName("img"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imagelistner.openImage(this.src);      }  }})()"""
                    )
                }
            })
            .setWebView(dWebView)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .createAgentWeb()
            .ready()
            .go(webUrl)
    }


    /**
     * Parsed from the JSON string the page passes to chatWithShop.
     */
    private data class H5ShopChat(
        val sid: String,
        val uid: String,
        val sname: String? = "",
    )

    /**
     * Serialized and sent to the page's getLocationBack handler. The failure path sets only code
     * 500 and leaves the other fields at their defaults.
     */
    internal data class H5Location(
        val code: Int,
        val address: String? = "",
        val adcode: String? = "",
        val longitude: Double? = 0.00,
        val latitude: Double? = 0.00,
    )

    private data class H5Id(
        val id: String,
    )

    /**
     * Its methods take the page's argument as Any and use its toString() as the JSON text or the
     * URL.
     */
    inner class JsToAndroid {

        /**
         * 带参 无回调
         */
        @JavascriptInterface
        fun pagefroward(params: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", JSON.toJSONString(params))
            val bundle = Bundle()
            // The page's argument is forwarded unchanged as the "url" extra of the web view
            // activity.
            bundle.putString("url", params.toString())
            froward("/webView/activity", bundle)
        }

        @JavascriptInterface
        fun userLogout(params: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", params.toString())
            // Stored preferences are cleared before the app routes to login, and all tracked
            // activities are then finished.
            SPUtils.removeAll()
            froward("/login/activity")
            ViewManager.getInstance().finishAllActivity()

        }

        @JavascriptInterface
        fun chatWithShop(params: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", params.toString())
            val json = params.toString()
            val chat = gson.fromJson(json, H5ShopChat::class.java)
            val chatInfo = ChatInfo().apply {
                // The chat id is the shop id with an "s" prefix, so sid "42" gives "s42". The name
                // falls back to the sid when sname is null.
                id = "s${chat.sid}"
                chatName = chat.sname ?: chat.sid
                type = TIMConversationType.C2C.value()
            }
            buildRouter("/chatWithShow/activity")
                .withString("chatInfo",gson.toJson(chatInfo))
                .navigation()
        }

        @JavascriptInterface
        fun getLocationCall(params: Any) {
            LogUtil.d("JsToAndroid", params.toString())
            // first callback: location failed, second: location result
            GDMapLacationUtil.getCurrentLocation(
                {
                    val location = H5Location(code = 500)
                    val json = gson.toJson(location)
                    dWebView.callHandler("getLocationBack", arrayOf(json))
                },
                {
                    // Only an exact (0.0, 0.0) fix counts as a failure. For example, latitude 0.0
                    // with longitude 116.4 still reports 200.
                    val code = if (0.0 == it.latitude && 0.0 == it.longitude) 500 else 200

                    val json = Gson().toJson(
                        H5Location(code,
                            it.address,
                            it.adCode,
                            it.longitude,
                            it.latitude
                        )
                    )
                    dWebView.callHandler("getLocationBack", arrayOf(json))
                })
        }

        @JavascriptInterface
        fun goLiveRoomShop(params: Any) {
            LogUtil.d("JsToAndroid", params.toString())
            val json = params.toString()
            val h5Id = gson.fromJson(json, H5Id::class.java)

            // If the lookup returns null data, nothing happens and the page gets no reply.
            mViewModel.findLiveRoomById(h5Id.id) { data ->
                data?.let {
                    val liveRoom = it.liveRoom
                    val user = it.user
                    // Room fields that are null are filled from the room's user. The user id is
                    // converted with toInt().
                    liveRoom.userId = liveRoom.userId ?: user?.id?.toInt()
                    liveRoom.userName = liveRoom.userName ?: user?.name
                    liveRoom.headImg = liveRoom.headImg ?: user?.headImg
                    val singleDataSouce = SingleDataSouce(liveRoom)
                    singleDataSouce.refresh()
                    // The data source goes in the activity's static field before navigation, so
                    // the opened live room activity can read it.
                    LiveRoom2Activity.dataSource = singleDataSouce
                    buildRouter("/slidableLiveRoom/activity").withString("id", liveRoom.id.toString()).withString("channelId", "").navigation()
                }
            }
        }

    }

}

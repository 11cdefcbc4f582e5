/*
 * Hosts an H5 shop page in a DWebView wrapped by AgentWeb and lets that page call native code.
 * main builds the web view, and initWeb reads webViewContent through requireView, so it needs the
 * fragment's view to exist. Page scripts call JsToAndroid to open a page in the web view activity,
 * to log out, or to ask for the current location, which is sent back as H5Location JSON. webUrl is
 * used for the first load and is then replaced with each finished page's URL.
 */
package com.obtarel.model_message

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.baselibrary.utils.SPUtils
import com.obtarel.baselibrary.utils.ViewManager
import com.obtarel.maplibrary.util.GDMapLacationUtil
import com.google.gson.Gson
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.mcl.kotlin_mvvm.base.BaseFragment
import kotlin.jvm.JvmStatic
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

class MessageFragment : BaseFragment(R.layout.fragment_message) {

    private lateinit var mAgentWeb: AgentWeb
    /**
     * The host comes from the app.host system property when it is set, and the H5 route is
     * appended directly, so the host value needs its trailing slash.
     */
    private  var webUrl=System.getProperty("app.host", "https://203.0.113.10:8099/") + "h5/index.html#/pages/shop"
    private lateinit var dWebView: DWebView
    companion object {
        @JvmStatic
        fun newInstance() = MessageFragment()
    }

    override fun main() {
        initWeb()
    }

    private fun initWeb(){
        dWebView= DWebView(getMContext())
        // The bridge is registered before AgentWeb takes the view, so page scripts can call
        // JsToAndroid methods in the default namespace (null).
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
                        // A null url from the client throws here.
                        webUrl=url!!
                        // After every page load, each img element gets a click handler that passes
                        // its src to window.imagelistner.openImage.
                        val js = ("javascript:(function(){" +
                                "var objs = document.getElementsByTagName(\"img\"); " +
                                "for(var i=0;i<objs.length;i++)  " +
                                "{    objs[i].onclick=function()  " +
                                "    {          window.imagelistner.openImage(this.src);  " +
                                "    }  }" +
                                "})()")
                        dWebView.loadUrl(js)
                    }

                })
                .setWebView(dWebView)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb().ready().go(webUrl)
    }


    inner class JsToAndroid{

        @JavascriptInterface
        fun pagefroward(
            params: Any,
            handler: CompletionHandler<String?>
        ) {
            LogUtil.d("JsToAndroid",JSON.toJSONString(params))
            val bundle = Bundle()
            // The whole params object is turned into a string and passed as the url extra.
            bundle.putString("url",params.toString())
            froward("/webView/activity", bundle)
        }

        @JavascriptInterface
        fun userLogout(
                params: Any,
                handler: CompletionHandler<String?>
        ) {
            LogUtil.d("JsToAndroid",params.toString())
            // Saved preferences are cleared before routing to login, and then finishAllActivity
            // runs.
            SPUtils.removeAll()
            froward("/login/activity")
            ViewManager.getInstance().finishAllActivity()
        }

        @JavascriptInterface
        fun getLocationCall(
                params: Any
        ) {
            LogUtil.d("JsToAndroid",params.toString())
            // Both outcomes reply through getLocationBack. Failure sends code 500 with default
            // fields. Success sends 200 unless latitude and longitude are both 0.0; for example,
            // (0.0, 0.0) gives 500 with the address still included.
            GDMapLacationUtil.getCurrentLocation(failure = {
                val json = Gson().toJson(H5Location(code =500))
                dWebView.callHandler("getLocationBack",  arrayOf( json))
            }, success = {
                // no fix yet: both coordinates are zero
                val isError=0.0==it.latitude&&0.0==it.longitude
                val json = Gson().toJson(H5Location(
                        code = if(isError)500 else 200,
                        address = it.address,
                        adcode = it.adCode,
                        longitude = it.longitude,
                        latitude = it.latitude,
                ))
                dWebView.callHandler("getLocationBack",  arrayOf( json))
            })
        }
    }
    /**
     * The JSON shape sent to the page, where the defaults fill the fields a failure reply leaves
     * out.
     */
    private data class H5Location(
            val code: Int,
            val address: String?="",
            val adcode: String?="",
            val longitude: Double?=0.0,
            val latitude: Double?=0.0,
    )

}

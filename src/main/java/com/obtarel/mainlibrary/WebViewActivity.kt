/*
 * Hosts the H5 front end in a DWebView that AgentWeb wraps, and serves as the native side of a
 * DSBridge JavaScript bridge. The page calls JsToAndroid methods with JSON params. Those methods
 * start ARouter routes, MainViewModel requests, background tasks or permission prompts. Replies go
 * back through dWebView.callHandler under a named "...Back" handler, mostly carrying an H5Response
 * code: 200 for success, 201 for cancel and 500 for error. Payment takes two steps: a bridge call
 * asks MainViewModel for order data, and the LiveData observers registered in initData start the
 * payment SDK and report its outcome. initData must run before initWeb because it builds oldUrl,
 * which initWeb then loads.
 */
package com.obtarel.mainlibrary

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.obtarel.baselibrary.ext.queryContacts
import com.obtarel.baselibrary.mvvm.BaseViewModel.UiState
import com.obtarel.baselibrary.utils.FileUtil
import com.obtarel.baselibrary.utils.Util
import com.obtarel.baselibrary.utils.permession.PermissionClickListener
import com.obtarel.library_pay.alipay.AiliPayUtil
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.baselibrary.TokenInfoBean
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.baselibrary.utils.SPUtils
import com.obtarel.baselibrary.utils.ViewManager
import com.obtarel.baselibrary.utils.image.ImageSelectDialog
import com.obtarel.baselibrary.utils.permession.PermissionContrant
import com.obtarel.baselibrary.utils.permession.PermissionUtil
import com.obtarel.library_common.constant.ActivityConstant
import com.obtarel.library_common.thirdparty.qq.QQUtil
import com.obtarel.library_common.thirdparty.weibo.WeiboUtil
import com.obtarel.library_pay.alipay.AlipayResult
import com.obtarel.library_pay.unionpay.UnionPayResult
import com.obtarel.library_pay.unionpay.UnionPayUtil
import com.obtarel.library_pay.wechat.WXUtil
import com.obtarel.mainlibrary.http.MainViewModel
import com.obtarel.maplibrary.util.GDMapLacationUtil
import com.google.gson.Gson
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.luck.picture.lib.config.PictureMimeType
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.tauth.Tencent

import java.util.UUID
import java.util.concurrent.Executors

import org.koin.androidx.viewmodel.ext.android.viewModel

import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

/**
 * ARouter opens this screen by this path and injects the url extra into the field of the same
 * name.
 */
@Route(path = "/webView/activity")
class WebViewActivity : BaseActivity(R.layout.activity_webview) {
    /**
     * Set in initWeb. The DWebView it wraps is also held in dWebView, so bridge calls can reach
     * the page directly.
     */
    private lateinit var mAgentWeb: AgentWeb
    private var mSelectDialog: ImageSelectDialog? = null

    /**
     * The hash route of the page to open, injected by ARouter in initData and onNewIntent. It is
     * appended to webUrl, so "mine" is loaded as webUrl + "mine?status=1".
     */
    @Autowired
    lateinit var url: String
    internal val mViewModel: MainViewModel by viewModel()
    lateinit var dWebView: DWebView
    /**
     * A cached pool created on first use. It runs blocking work such as thumbnail fetches, contact
     * queries and file saves off the main thread, and results that touch the UI come back through
     * runOnUiThread.
     */
    private val mDataExecutor by lazy { Executors.newCachedThreadPool() }

    /**
     * One instance both parses bridge params into the H5 data classes and serializes every payload
     * sent to the page.
     */
    internal val gson = Gson()

    /**
     * The base of the single-page app: the h5.host system property, or the default when it is
     * unset, followed by the entry file and the "#/" prefix, so url becomes a client-side hash
     * route.
     */
    private var webUrl = System.getProperty("h5.host", "https://203.0.113.10:8085/") + "h5/index.html#/"

    /**
     * The page to reload. It is first built from url, then overwritten with each finished page
     * load, so a refresh after the video screen returns shows the page the user last reached.
     */
    private var oldUrl = ""
    private var lastTime: Long = 0
    private val intervalTime = 2000L

    /**
     * The order matters: initData fills oldUrl and registers the observers, and initWeb then
     * creates dWebView and loads oldUrl.
     */
    override fun main() {
        initData()
        initWeb()
    }

    /**
     * When this instance receives a fresh intent, the route is injected again and loaded into the
     * existing WebView instead of building a new page host.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // inject reads getIntent(), so the new intent must replace the old one first
        setIntent(intent)
        ARouter.getInstance().inject(this)
        // The default query is added only when url has none of its own, so "order?id=5" is loaded
        // as is, while "order" becomes "order?status=1".
        val status = if (url.contains('?')) "" else "?status=1"
        oldUrl = "$webUrl$url$status"
        dWebView.loadUrl(oldUrl)
    }

    private fun initData() {
        ARouter.getInstance().inject(this)
        val status = if (url.contains('?')) "" else "?status=1"
        oldUrl = "$webUrl$url$status"
        // The success value is the uploaded image URL, passed to the page as the single argument
        // of updateHeadimgBack. An error is only shown as a toast and never reaches the page.
        mViewModel.uiUploadImg.observe(this, Observer {
            it.isSuccess?.let { imgUrl ->
                dWebView.callHandler("updateHeadimgBack", arrayOf(imgUrl))
            }
            it.isError?.let { error ->
                toast(error)
            }
        })
        // The server's pay info is turned back into JSON for WXUtil, and the SDK result code goes
        // on to onWechatPayResult. A request error skips the SDK and reports 500 at once.
        mViewModel.uiWechatPay.observe(this, Observer {
            it.isSuccess?.let { payInfo ->
                WXUtil.payWX(gson.toJson(payInfo)) { result -> onWechatPayResult(result) }
            }
            if (it.isError != null) {
                dWebView.callHandler("payWxBack", generateH5RespArgs(500))
            }
        })
        // Alipay and UnionPay use the named observer classes below, which follow the same pattern
        // of success starting the SDK and error sending 500.
        mViewModel.uiAlipay.observe(this, this@WebViewActivity.AlipayObserver(this@WebViewActivity))
        mViewModel.uiUnionPay.observe(this, this@WebViewActivity.UnionPayObserver(this@WebViewActivity))
    }


    /**
     * The DWebView is created first so that JsToAndroid is registered under the default namespace
     * (null) before AgentWeb adopts it as its WebView.
     */
    private fun initWeb() {
        dWebView = DWebView(mContext)
        dWebView.addJavascriptObject(JsToAndroid(), null)
        mAgentWeb = AgentWeb.with(this)
            /**
             * 设置 WebView 容器。
             */
            .setAgentWebParent(
                findViewById<LinearLayout>(R.id.webViewContent),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            /**
             * 关闭进度条。
             */
            .closeIndicator()
            .setWebViewClient(object : WebViewClient() {
                // After each load, this records the URL and attaches an onclick to every img
                // element present at that moment, calling window.imagelistner.openImage with the
                // image src. Images added later get no handler.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    LogUtil.d(url)
                    // Tracking the finished URL lets later reloads of oldUrl return to in-page
                    // navigation, not just the first route.
                    oldUrl = url!!
                    //给页面中的图片添加点击事件
                    dWebView.loadUrl(
                        "javascript:(function(){" +
                                "var objs = document.getElementsByTagName(\"img\"); " +
                                "for(var i=0;i<objs.length;i++)  " +
                                "{" +
                                "    objs[i].onclick=function()  " +
                                "    {  " +
                                "        window.imagelistner.openImage(this.src);  " +
                                "    }  " +
                                "}" +
                                "})()"
                    )
                }
            })
            .setWebView(dWebView)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .createAgentWeb()
            .ready()
            .go(oldUrl)
    }


    /**
     * The video request code is handled on its own. Every other result is passed in turn to QQ,
     * Weibo and UnionPay, and each of them checks the result against its own request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //发视频页面返回
        if (ActivityConstant.REQUEST_CODE_MY_VIDEO == requestCode) {
            if (ActivityConstant.RESULE_CODE_SUCCESS_REFRESH == resultCode)
                // The page is reloaded only when the video screen returns the refresh result. Any
                // other result from that screen leaves it as is.
                dWebView.loadUrl(oldUrl)
        } else {
            //qq回调
            Tencent.onActivityResultData(requestCode, resultCode, data, QQUtil.shareListener)
            //微博回调
            WeiboUtil.doResult(data, WeiboUtil.shareListener)
            //银联支付回调
            UnionPayUtil.onActivityResult(requestCode, data)
        }
    }

    //微信回调
    internal fun onWechatPayResult(result: Int) {
        // This maps the WeChat SDK result code: 0 means success and sends 200, -2 means the user
        // cancelled and sends 201 with no toast, and -1 or any other value sends 500 with a toast.
        when (result) {
            0 -> {
                toast("支付成功")
                dWebView.callHandler("payWxBack", generateH5RespArgs(200))
            }
            -1 -> {
                toast("支付错误")
                dWebView.callHandler("payWxBack", generateH5RespArgs(500))
            }
            -2 -> {
                dWebView.callHandler("payWxBack", generateH5RespArgs(201))
            }
            else -> {
                toast("支付错误 $result")
                dWebView.callHandler("payWxBack", generateH5RespArgs(500))
            }
        }
    }

    /**
     * Cancel is checked before success, and anything else counts as failure: the SDK result and
     * memo are shown in a toast and payZfbBack gets 500.
     */
    internal fun onAlipayResult(result: AlipayResult) {
        when {
            result.isCancel() -> {
                dWebView.callHandler("payZfbBack", generateH5RespArgs(201))
            }
            result.isSuccess() -> {
                toast("支付成功")
                dWebView.callHandler("payZfbBack", generateH5RespArgs(200))
            }
            else -> {
                toast("${result.getResult()}, ${result.getMemo()}")
                dWebView.callHandler("payZfbBack", generateH5RespArgs(500))
            }
        }
    }

    /**
     * This follows the same order as the Alipay handler, except that a failure sends 500 without
     * any toast.
     */
    internal fun onUnionResult(result: UnionPayResult) {
        when {
            result.isCancel() -> {
                dWebView.callHandler("payBankBack", generateH5RespArgs(201))
            }
            result.isSuccess() -> {
                toast("支付成功")
                dWebView.callHandler("payBankBack", generateH5RespArgs(200))
            }
            else -> {
                dWebView.callHandler("payBankBack", generateH5RespArgs(500))
            }
        }
    }

    /**
     * The usual reply body. generateH5RespArgs(201) gives a one-element array holding
     * {"code":201}, because Gson leaves out a null msg by default.
     */
    private data class H5Response(
        val code: Int,
        val msg: String? = null
    )

    /**
     * type chooses which of three MainViewModel requests a pay call makes, and payNo is the order
     * number passed on to it.
     */
    private data class H5RequestPay(
        val type: String,   //1:app  2:JSAPI  3:原生app
        val payNo: String?
    )

    /**
     * The share payload for every share call. When icon is null, no thumbnail is fetched, and QQ
     * gets no image list.
     */
    internal data class H5Share(
        val title: String,
        val content: String,
        val url: String,
        val icon: String?
    )

    /**
     * uname may be absent. chatWithUser then uses uid as the chat name.
     */
    private data class H5Chat(
        val uid: String,
        val uname: String? = ""
    )

    private data class H5ShopChat(
        val sid: String,
        val uid: String,
        val sname: String? = ""
    )

    /**
     * One entry per phone number, so a contact with two numbers gives two entries.
     */
    internal data class H5Contact(
        val name: String,
        val phone: String
    )

    /**
     * On failure only code is set to 500, and the other fields keep their defaults.
     */
    internal data class H5Location(
        val code: Int,
        val address: String? = "",
        val adcode: String? = "",
        val longitude: Double? = 0.0,
        val latitude: Double? = 0.0
    )

    /**
     * videoId arrives as a JSON number and is passed on to the route as a string extra.
     */
    private data class H5VideoId(
        val userId: String,
        val videoId: Int
    )

    private data class H5OpenUrl(
        val url: String
    )

    private data class H5Version(
        val version: String
    )


    /**
     * Methods that take a CompletionHandler are async bridge calls for DSBridge, but they reply
     * through dWebView.callHandler instead of the handler. These methods run on the WebView's
     * bridge thread, not the main thread.
     */
    inner class JsToAndroid {

        @JavascriptInterface
        fun userLogin(params: Any, handler: CompletionHandler<String>) {
            //登录成功
            LogUtil.d("JsToAndroid", "userLogin")
            // Parses with fastjson, unlike the other methods, which use Gson. The token pair is
            // stored in ConfigInfo before moving to the main route.
            val bean = JSON.parseObject(params.toString(), TokenInfoBean::class.java)
            val tokenName = bean.getTokenName()
            val tokenValue = bean.getTokenValue()
            ConfigInfo.setTokenInfo(tokenName, tokenValue)
            froward("/splashActivity/mainActivity")
        }

        @JavascriptInterface
        fun userLogout(params: Any, handler: CompletionHandler<String>) {
            // All SPUtils preferences are cleared before the login route starts. ViewManager is
            // then asked to finish its tracked activities.
            LogUtil.d("JsToAndroid", params.toString())
            //退出登录(无回调参数)
            SPUtils.removeAll()
            froward("/login/activity")
            ViewManager.getInstance().finishAllActivity()
        }

        @JavascriptInterface
        fun onBack(params: Any, handler: CompletionHandler<String>) {
            // The params are compared with the strings "200" and "201". Only "200" sets result
            // code 200 so the caller can see it, and every path ends in finish().
            if (params == "200") {
                setResult(200)
            } else if (params == "201") {
                finish()
            }
            finish()
        }

        @JavascriptInterface
        fun updateHeadimgCall(params: Any, handler: CompletionHandler<String>) {
            LogUtil.d("JsToAndroid", params.toString())
            // Opens a single-image picker. The pick goes through UpdateHeadimgCallback to upload,
            // and the uiUploadImg observer then replies to the page with updateHeadimgBack.
            mSelectDialog = ImageSelectDialog.Builder()
                .setSingle(true)
                .setChooseType(PictureMimeType.ofImage())
                .setOnSelectCallBackListener(this@WebViewActivity.UpdateHeadimgCallback(this@WebViewActivity))
                .build()
            mSelectDialog?.show(this@WebViewActivity.supportFragmentManager)
        }

        @JavascriptInterface
        fun getVideoCall(params: Any, handler: CompletionHandler<String>) {
            //跳转发视频
            LogUtil.d("JsToAndroid", params.toString())
            // The raw params are passed on unchanged as video-json. The screen is started for a
            // result so that onActivityResult can reload the page.
            ARouter.getInstance().build("/myVideoRoom/activity")
                .withString("video-json", params.toString())
                .navigation(this@WebViewActivity, ActivityConstant.REQUEST_CODE_MY_VIDEO)
        }

        @JavascriptInterface
        fun lookVideoByUser(params: Any, handler: CompletionHandler<String>) {
            //跳转某个人视频(videoId)
            LogUtil.d("JsToAndroid", params.toString())
            gson.fromJson(params.toString(), H5VideoId::class.java)
                .let {
                    ARouter.getInstance().build("/userVideoRoom/activity")
                        .withString("userId", it.userId)
                        .withString("videoId", it.videoId.toString())
                        .navigation()
                }
        }


        @JavascriptInterface
        fun payWxCall(params: Any, handler: CompletionHandler<String>) {
            //创建并支付微信订单(payNo)
            LogUtil.d("JsToAndroid", params.toString())
            // Each branch only starts a MainViewModel request and sends nothing back here. A type
            // other than "1", "2" or "3" does nothing at all.
            gson.fromJson(params.toString(), H5RequestPay::class.java).let {
                when (it.type) {
                    "1" -> {
                        mViewModel.getPayInfoByWechatPay(it.payNo!!)
                    }
                    "2" -> {
                        mViewModel.getPayInfoByWxJSAPIPay(it.payNo!!)
                    }
                    "3" -> {
                        mViewModel.weiXinPay(it.payNo!!)
                    }
                }
            }
        }

        @JavascriptInterface
        fun payZfbCall(params: Any, handler: CompletionHandler<String>) {
            //创建并支付支付宝订单(payNo)
            LogUtil.d("JsToAndroid", params.toString())
            // Same dispatch on type as payWxCall, using the Alipay requests.
            gson.fromJson(params.toString(), H5RequestPay::class.java).let {
                when (it.type) {
                    "1" -> {
                        mViewModel.getPayInfoByAlipay(it.payNo!!)
                    }
                    "2" -> {
                        mViewModel.getPayInfoByAlipayJSAPIPay(it.payNo!!)
                    }
                    "3" -> {
                        mViewModel.alipay(it.payNo!!)
                    }
                }
            }
        }

        @JavascriptInterface
        fun payBankCall(params: Any, handler: CompletionHandler<String>) {
            //创建并支付银联订单(payNo)
            LogUtil.d("JsToAndroid", params.toString())
            // Same dispatch on type as payWxCall, using the UnionPay requests.
            gson.fromJson(params.toString(), H5RequestPay::class.java).let {
                when (it.type) {
                    "1" -> {
                        mViewModel.getPayInfoByUnion(it.payNo!!)
                    }
                    "2" -> {
                        mViewModel.getPayInfoByUnionJSAPIPay(it.payNo!!)
                    }
                    "3" -> {
                        mViewModel.unionPay(it.payNo!!)
                    }
                }
            }
        }

        @JavascriptInterface
        fun shareToWxCall(params: Any, handler: CompletionHandler<String>) {
            //分享微信好友(H5Share)
            LogUtil.d("JsToAndroid", params.toString())
            // The share runs on the pool because the task first fetches the icon into a byte array
            // for the thumbnail.
            gson.fromJson(params.toString(), H5Share::class.java).let {
                mDataExecutor.execute(this@WebViewActivity.ShareToWxTask(it))
            }
        }

        @JavascriptInterface
        fun shareToCircleCall(params: Any, handler: CompletionHandler<String>) {
            //分享微信朋友圈(H5Share)
            LogUtil.d("JsToAndroid", params.toString())
            gson.fromJson(params.toString(), H5Share::class.java).let {
                mDataExecutor.execute(this@WebViewActivity.ShareToCircleTask(it))
            }
        }

        @JavascriptInterface
        fun shareToQzoneCall(params: Any, handler: CompletionHandler<String>) {
            //分享QQ空间(H5Share)
            LogUtil.d("JsToAndroid", params.toString())
            // QQ is called straight from the bridge thread with the icon wrapped in a one-element
            // list. Its success callback sends shareToQzoneBack 200.
            gson.fromJson(params.toString(), H5Share::class.java).let {
                QQUtil.shareToQZone(
                    this@WebViewActivity,
                    it.title,
                    it.content,
                    it.url,
                    if (it.icon != null) arrayListOf(it.icon) else null,
                    this@WebViewActivity.ShareToQzoneCallback()
                )
            }
        }

        @JavascriptInterface
        fun shareToSinaCall(params: Any, handler: CompletionHandler<String>) {
            //分享新浪微博(H5Share)
            LogUtil.d("JsToAndroid", params.toString())
            // The thumbnail is fetched on the pool, and the Weibo share itself then runs on the UI
            // thread inside the task.
            gson.fromJson(params.toString(), H5Share::class.java).let {
                mDataExecutor.execute(this@WebViewActivity.ShareToSinaTask(this@WebViewActivity, it))
            }
        }

        @JavascriptInterface
        fun chatWithUser(params: Any, handler: CompletionHandler<String>) {
            //聊天(H5Chat)
            LogUtil.d("JsToAndroid", params.toString())
            // The chat id carries a "u" prefix, so uid 42 opens chat "u42", named by uname or else
            // by uid. ChatInfo travels to the route as JSON.
            gson.fromJson(params.toString(), H5Chat::class.java).let {
                val chatInfo = ChatInfo().apply {
                    id = "u${it.uid}"
                    chatName = it.uname ?: it.uid
                    type = TIMConversationType.C2C.value()
                }
                buildRouter("/chat/activity")
                    .withString("chatInfo", gson.toJson(chatInfo))
                    .navigation()
            }
        }

        @JavascriptInterface
        fun chatWithShop(params: Any, handler: CompletionHandler<String>) {
            //聊天(H5ShopChat)
            LogUtil.d("JsToAndroid", params.toString())
            // Shop chats use an "s" prefix on sid, so sid 7 becomes "s7", and they go to their own
            // chat route.
            gson.fromJson(params.toString(), H5ShopChat::class.java).let {
                val chatInfo = ChatInfo().apply {
                    id = "s${it.sid}"
                    chatName = it.sname ?: it.sid
                    type = TIMConversationType.C2C.value()
                }
                buildRouter("/chatWithShow/activity")
                    .withString("chatInfo", gson.toJson(chatInfo))
                    .navigation()
            }
        }

        @JavascriptInterface
        fun getContactCall(params: Any, handler: CompletionHandler<String>) {
            //联系人
            LogUtil.d("JsToAndroid", params.toString())
            // Contacts are read only after the permission is fully granted. Partial or denied
            // grants send no getContactBack at all.
            requestContactsPermission(this@WebViewActivity.ContactCallback(this@WebViewActivity))
        }

        @JavascriptInterface
        fun saveImageCall(params: Any, handler: CompletionHandler<String>) {
            //保存图片（图片base64）
            //先确定图片类型
            LogUtil.d("JsToAndroid", params.toString())
            // Strips a data URL header, but only when it is short. For
            // "data:image/jpeg;base64,AAAA" the ';' is at 15 (below 25), so the type is
            // image/jpeg, and the ',' is at 22, so the content starts at 23 and becomes "AAAA".
            // Headers that run past 25 characters are left in place.
            var base64Image = params.toString()
            var imgType = "image/png"
            if (base64Image.startsWith("data:")) {
                base64Image.indexOf(';').let { typeIndex ->
                    if (-1 != typeIndex && typeIndex < "data:".length + 20) {
                        imgType = base64Image.substring("data:".length until typeIndex)
                    }
                }
                (base64Image.indexOf(',') + 1).let { contentIndex ->
                    if (contentIndex != 0 && contentIndex < "data:".length + 20) {
                        base64Image = base64Image.substring(contentIndex)
                    }
                }
            }

            // Decoding happens on the bridge thread, and only the save is sent to the pool. The
            // file name always ends in .png, whatever imgType turns out to be.
            val decodedImgData = Base64.decode(base64Image, Base64.DEFAULT)
            val imgFileName = "${UUID.randomUUID()}.png"
            mDataExecutor.execute(
                this@WebViewActivity.SaveImageTask(
                    this@WebViewActivity,
                    imgFileName, imgType, decodedImgData
                )
            )
        }


        @JavascriptInterface
        fun getVersionCall(params: Any, handler: CompletionHandler<String>) {
            //获取版本号
            LogUtil.d("JsToAndroid", params.toString())
            // The versionName of this package, or "" when none is found. It is sent as
            // {"version":...} to getVersionBack.
            val version = getPackageManager()
                ?.getPackageInfo(getPackageName(), 0)?.versionName ?: ""
            dWebView.callHandler(
                "getVersionBack",
                arrayOf(gson.toJson(H5Version(version = version)))
            )
        }

        @JavascriptInterface
        fun getLocationCall(params: Any) {
            //获取定位
            LogUtil.d("JsToAndroid", params.toString())
            // The first callback handles failure to get a location and the second handles a
            // result. Both reply through getLocationBack.
            GDMapLacationUtil.getCurrentLocation(
                this@WebViewActivity.CurrentLocationCallback(this@WebViewActivity),
                this@WebViewActivity.LocationResultCallback(this@WebViewActivity)
            )
        }

        @JavascriptInterface
        fun openUrl(params: Any) {
            //打开浏览器
            LogUtil.d("JsToAndroid", params.toString())
            // Opens the url field of {"url":...} with ACTION_VIEW, leaving the choice of handler
            // to the system.
            startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(gson.fromJson(params.toString(), H5OpenUrl::class.java).url)
                }
            )
        }

    }


    /**
     * Wraps one H5Response as a single JSON string, the argument form each "...Back" handler here
     * receives.
     */
    internal fun generateH5RespArgs(code: Int, msg: String? = null): Array<String> =
        arrayOf(gson.toJson(H5Response(code, msg)))

    /**请求联系人权限**/
    private fun requestContactsPermission(
        onSuccess: () -> Unit
    ) =
        PermissionUtil.getPermission(
            this,
            PermissionContrant.PRERMISSION_CONTACTS,
            this.ContactsPermissionCallback(onSuccess)
        )


    /**读取联系人**/
    internal fun readContacts(
        onSuccess: (List<H5Contact>) -> Unit
    ) = mDataExecutor.execute(this.ReadContactsTask(this, onSuccess))


    /** Alipay order string from the server → pay; an error goes back to the page as 500. */
    internal inner class AlipayObserver(private val activity: WebViewActivity) : Observer<UiState<String>> {
        override fun onChanged(state: UiState<String>?) {
            // Both checks are null-safe, so a null state does nothing. The success value is the
            // order string handed to AiliPayUtil.alipay, whose result goes to onAlipayResult.
            state?.isSuccess?.let { orderInfo -> AiliPayUtil.alipay(activity, orderInfo) { activity.onAlipayResult(it) } }
            if (state?.isError != null) activity.dWebView.callHandler("payZfbBack", activity.generateH5RespArgs(500))
        }
    }

    /** UnionPay trade number from the server → pay; an error goes back to the page as 500. */
    internal inner class UnionPayObserver(private val activity: WebViewActivity) : Observer<UiState<String>> {
        override fun onChanged(state: UiState<String>?) {
            // The success value is the trade number handed to UnionPayUtil.startPay. The outcome
            // is also delivered through onActivityResult, which passes it to UnionPayUtil.
            state?.isSuccess?.let { tn -> UnionPayUtil.startPay(activity, tn) { activity.onUnionResult(it) } }
            if (state?.isError != null) activity.dWebView.callHandler("payBankBack", activity.generateH5RespArgs(500))
        }
    }

    /** The chosen picture is uploaded; uiUploadImg hands the URL to the page. */
    internal inner class UpdateHeadimgCallback(private val activity: WebViewActivity) : ImageSelectDialog.OnSelectCallBackListener {
        override fun selectCallBack(list: MutableList<String>) {
            // The dialog is built as single-select, so only the first path is uploaded.
            activity.mViewModel.uploadImg(list[0])
        }
    }

    internal inner class ShareToWxTask(private val share: H5Share) : Runnable {
        override fun run() {
            // Runs on the pool. A null icon leaves thumb null, and WXUtil is then called from the
            // same pool thread.
            val thumb = share.icon?.let { Util.getHtmlByteArray(it) }
            WXUtil.shareToWechat(share.title, share.content, share.url, thumb)
        }
    }

    internal inner class ShareToCircleTask(private val share: H5Share) : Runnable {
        override fun run() {
            // The same as ShareToWxTask, but posting to Moments instead of a friend chat.
            val thumb = share.icon?.let { Util.getHtmlByteArray(it) }
            WXUtil.shareToWechatMoments(share.title, share.content, share.url, thumb)
        }
    }

    internal inner class ShareToQzoneCallback : () -> Unit {
        /**
         * Invoked only on success, so a failed or cancelled QQ share sends nothing to the page.
         */
        override fun invoke() {
            toast("分享成功")
            dWebView.callHandler("shareToQzoneBack", generateH5RespArgs(200))
        }
    }

    internal inner class ShareToSinaTask(private val activity: WebViewActivity, private val share: H5Share) : Runnable {
        override fun run() {
            // The icon is fetched on the pool thread. The Weibo call and its completion toast both
            // run inside runOnUiThread.
            val thumb = share.icon?.let { Util.getHtmlByteArray(it) }
            activity.runOnUiThread {
                WeiboUtil.shareToWeibo(activity, share.title, share.content, share.title, share.url, thumb) {
                    toast("分享成功")
                    activity.dWebView.callHandler("shareToSinaBack", activity.generateH5RespArgs(200))
                }
            }
        }
    }

    /** After the permission: the contacts go to the page. */
    internal inner class ContactCallback(private val activity: WebViewActivity) : () -> Unit {
        override fun invoke() {
            // The contact list is sent to the page as one JSON array string.
            activity.readContacts { list -> activity.dWebView.callHandler("getContactBack", arrayOf(activity.gson.toJson(list))) }
        }
    }

    internal inner class ContactsPermissionCallback(private val onSuccess: () -> Unit) : PermissionClickListener {
        /**
         * Only a full grant runs onSuccess. The other three outcomes do nothing.
         */
        override fun onPermissionGranted() = onSuccess()
        override fun onIndividualPermissionGranted(grantedPermission: Array<String>) {}
        override fun onPermissionDenied() {}
        override fun onPermissionDeniedBySystem() {}
    }

    /** One H5Contact per phone number; the list is handed over on the main thread. */
    internal inner class ReadContactsTask(
        private val activity: WebViewActivity,
        private val onSuccess: (List<H5Contact>) -> Unit
    ) : Runnable {
        override fun run() {
            // Flattens contacts into number entries: a contact with no numbers adds nothing, and a
            // null display name becomes "".
            val list = activity.queryContacts().flatMap { contact ->
                contact.numberList.orEmpty().map { H5Contact(contact.displayName ?: "", it) }
            }
            // The query runs on the pool, and the callback is posted to the main thread because it
            // calls into the WebView.
            activity.runOnUiThread { onSuccess(list) }
        }
    }

    internal inner class SaveImageTask(
        private val activity: WebViewActivity,
        private val fileName: String,
        private val mimeType: String,
        private val data: ByteArray
    ) : Runnable {
        override fun run() {
            // Runs on the pool. The toast is posted to the UI thread once the save call returns.
            FileUtil.saveImageToThumb(activity, fileName, mimeType, data)
            activity.runOnUiThread { toast("图片已保存") }
        }
    }

    /** No location: the page gets code 500. */
    internal inner class CurrentLocationCallback(private val activity: WebViewActivity) : () -> Unit {
        override fun invoke() {
            // The failure reply carries only code 500, with the default address and coordinates.
            activity.dWebView.callHandler("getLocationBack", arrayOf(activity.gson.toJson(H5Location(500))))
        }
    }

    /** A location at 0,0 is no fix (500); otherwise the page gets the place (200). */
    internal inner class LocationResultCallback(private val activity: WebViewActivity) : (AMapLocation) -> Unit {
        override fun invoke(it: AMapLocation) {
            // Only an exact 0,0 counts as no fix. For example, latitude 0.0 with longitude 116.4
            // still reports 200.
            val code = if (0.0 == it.latitude && 0.0 == it.longitude) 500 else 200
            val location = H5Location(code, it.address, it.adCode, it.longitude, it.latitude)
            activity.dWebView.callHandler("getLocationBack", arrayOf(activity.gson.toJson(location)))
        }
    }

}

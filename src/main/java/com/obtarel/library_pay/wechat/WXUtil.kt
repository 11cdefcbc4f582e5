package com.obtarel.library_pay.wechat

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.obtarel.baselibrary.BaseApp
import com.obtarel.baselibrary.utils.LogUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 微信支付、登录、分享. Requests go to the WeChat app; its answers come back through the app's
 * WeChat entry activities, which hand them to onResp. Without the WeChat app nothing is sent: pay
 * answers ERR_COMM at once, login and share do nothing.
 */
object WXUtil {
    private const val APP_ID = "YOUR_WECHAT_APP_ID"
    private const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"

    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(BaseApp.instance, APP_ID, true).also { it.registerApp(APP_ID) }
    }

    private val gson by lazy { Gson() }

    /**
     * Only the latest pay and login wait for an answer.
     */
    private var mOnPayResult: ((Int) -> Unit)? = null
    private var mOnLoginSuccess: ((WXUserInfoBean) -> Unit)? = null

    /**
     * json: the server's pay parameters (WXResultBean). onResult gets WeChat's errCode: 0 paid,
     * -1 error, -2 cancelled.
     */
    fun payWX(json: String, onResult: (Int) -> Unit) {
        val bean = gson.fromJson(json, WXResultBean::class.java)
        val req = PayReq().apply {
            appId = bean.appid
            partnerId = bean.partnerid
            prepayId = bean.prepayid
            packageValue = bean.packageX
            nonceStr = bean.noncestr
            timeStamp = bean.timestamp.toString()
            sign = bean.sign
        }
        if (api.isWXAppInstalled && api.sendReq(req)) {
            mOnPayResult = onResult
        } else {
            onResult(BaseResp.ErrCode.ERR_COMM)
        }
    }

    /**
     * onSuccess runs on the main thread once WeChat authorised the login and the user info was read.
     */
    fun loginWX(onSuccess: (WXUserInfoBean) -> Unit) {
        if (!api.isWXAppInstalled) return
        mOnLoginSuccess = onSuccess
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "login"
        })
    }

    fun shareToWechat(title: String, desc: String, url: String, thumb: ByteArray?) =
        share(title, desc, url, thumb, SendMessageToWX.Req.WXSceneSession)

    fun shareToWechatMoments(title: String, desc: String, url: String, thumb: ByteArray?) =
        share(title, desc, url, thumb, SendMessageToWX.Req.WXSceneTimeline)

    private fun share(title: String, desc: String, url: String, thumb: ByteArray?, scene: Int) {
        val message = WXMediaMessage(WXWebpageObject(url)).apply {
            this.title = title
            description = desc
            thumbData = thumb
        }
        api.sendReq(SendMessageToWX.Req().apply {
            transaction = "webpage${System.currentTimeMillis()}"
            this.message = message
            this.scene = scene
        })
    }

    /**
     * WeChat's answer, handed over by the app's WeChat entry activities.
     */
    fun onResp(resp: BaseResp) {
        when (resp) {
            is PayResp -> {
                mOnPayResult?.invoke(resp.errCode)
                mOnPayResult = null
            }
            is SendAuth.Resp -> if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                mOnLoginSuccess?.let { onSuccess -> getUserInfo(resp.code, onSuccess) }
            }
        }
    }

    /**
     * Exchanges the login code for a token, then reads the user info with it (off the main thread).
     */
    private fun getUserInfo(code: String, onSuccess: (WXUserInfoBean) -> Unit) {
        Thread {
            try {
                val token = gson.fromJson(
                    get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=$APP_ID&secret=$APP_SECRET&code=$code&grant_type=authorization_code"),
                    WXAccessTokenBean::class.java
                )
                val userInfo = gson.fromJson(
                    get("https://api.weixin.qq.com/sns/userinfo?access_token=${token.access_token}&openid=${token.openid}"),
                    WXUserInfoBean::class.java
                )
                Handler(Looper.getMainLooper()).post { onSuccess(userInfo) }
            } catch (e: Exception) {
                LogUtil.d(e)
            }
        }.start()
    }

    private fun get(url: String): String =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body?.string() ?: "" }
}

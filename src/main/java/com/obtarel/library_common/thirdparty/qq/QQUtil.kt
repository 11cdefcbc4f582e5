/*
 * Wraps the Tencent QQ SDK for login and QZone sharing, with one lazily created Tencent instance
 * shared by both flows. Login runs in two stages: the SDK's token and openid reach LoginListener,
 * which parses them with Gson, then getUserInfo fetches the user's profile through HttpQQService
 * and the caller receives both as one QQUserInfoBean. Sharing builds a QZone request bundle and
 * reports back through ShareListener. Errors, cancels and warnings are only logged, so the success
 * callbacks then never run.
 */
package com.obtarel.library_common.thirdparty.qq

import android.app.Activity
import android.os.Bundle
import com.obtarel.baselibrary.BaseApp
import com.obtarel.baselibrary.ext.getEmptyAction
import com.obtarel.baselibrary.ext.getEmptyConsumer
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.library_common.thirdparty.qq.bean.GetUserInfoResponse
import com.obtarel.library_common.thirdparty.qq.bean.LoginResponse
import com.obtarel.library_common.thirdparty.qq.bean.QQUserInfoBean
import com.google.gson.Gson
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object QQUtil {
    private const val TAG = "QQUtil"
    private const val APP_ID = "YOUR_QQ_APP_ID"
    private const val SCOPE = "get_simple_userinfo"
    /**
     * Created on the first login or share and reused after that; createInstance stores it here.
     */
    private var mInstance: Tencent? = null
    private var mLoginListener: LoginListener? = null
    private var mShareListener: ShareListener? = null

    fun getInstance() = mInstance

    val loginListener get() = mLoginListener

    val shareListener get() = mShareListener

    private fun createInstance() =
        Tencent.createInstance(APP_ID, BaseApp.Instance).also { mInstance = it }

    fun login(activity: Activity, onSuccess: (QQUserInfoBean) -> Unit) {
        // createInstance assigns mInstance itself, so the mInstance?.also below sees the new
        // instance.
        mInstance ?: createInstance()
        mInstance?.also { tec ->
            LoginListener { loginResp ->
                getUserInfo(loginResp) {
                    onSuccess.invoke(QQUserInfoBean(loginResp, it))
                }
            }.also { listener ->
                mLoginListener = listener
                // Only the latest listener is kept, so a second login started before the first
                // finishes replaces the one that loginListener returns.
                tec.login(activity, SCOPE, listener)
            }

        }
    }

    /**
     * Builds a new Retrofit client on every call and sends APP_ID as oauth_consumer_key. The
     * request runs asynchronously, and a network failure is only logged.
     */
    internal fun getUserInfo(loginResp: LoginResponse, onSuccess: (GetUserInfoResponse) -> Unit) {
        Retrofit.Builder()
            .baseUrl("https://graph.qq.com")
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(HttpQQService::class.java)

            .getUserInfo(
                loginResp.access_token,
                APP_ID,
                loginResp.openid
            )
            .enqueue(object : Callback<GetUserInfoResponse> {
                override fun onFailure(call: Call<GetUserInfoResponse>, t: Throwable) {
                    LogUtil.d(t)
                }

                override fun onResponse(
                    call: Call<GetUserInfoResponse>,
                    response: Response<GetUserInfoResponse>
                ) {
                    // Retrofit gives a null body for non-2xx responses, so such a result is
                    // dropped silently and onSuccess is never called.
                    response.body()?.also(onSuccess)
                }

            })
    }

    fun shareToQZone(
        activity: Activity,
        title: String,
        summary: String,
        url: String,
        imgUrlList: ArrayList<String>? = null,
        onSuccess: () -> Unit
    ) {
        mInstance ?: createInstance()
        mInstance?.also { tec ->
            Bundle().also { bundle ->
                bundle.putInt("req_type", 1)
                bundle.putString("title", title)
                bundle.putString("summary", summary)
                bundle.putString("targetUrl", url) //跳转 分享URL

                // A null or empty list leaves imageUrl out of the bundle entirely.
                if (!imgUrlList.isNullOrEmpty()) {
                    bundle.putStringArrayList("imageUrl", imgUrlList)
                }

                ShareListener {
                    onSuccess.invoke()
                }.also { listener ->
                    mShareListener = listener
                    tec.shareToQzone(activity, bundle, listener)
                }
            }
        }
    }


    /**
     * Turns the SDK's login result into a LoginResponse. Only a JSONObject result reaches
     * onSuccess and any other value is ignored.
     */
    class LoginListener(val onSuccess: (login: LoginResponse) -> Unit = getEmptyConsumer()) :
        IUiListener {
        override fun onComplete(response: Any?) {
            if (response != null && response is JSONObject) {
                gson.fromJson(response.toString(), LoginResponse::class.java).also(onSuccess)
            }
        }

        override fun onError(e: UiError?) {
            LogUtil.d(TAG, "onError: $e")
        }

        override fun onCancel() {
            LogUtil.d(TAG, "onCancel")
        }

        override fun onWarning(code: Int) {
            LogUtil.d(TAG, "onWarning: $code")
        }


    }

    class ShareListener(val onSuccess: () -> Unit = getEmptyAction()) :
        IUiListener {
        override fun onComplete(response: Any?) {
            if (response != null && response is JSONObject) {
                // The share result's contents are not inspected; any JSONObject counts as success.
                response.also { onSuccess.invoke() }
            }
        }

        override fun onError(e: UiError?) {
            LogUtil.d(TAG, "onError: $e")
        }

        override fun onCancel() {
            LogUtil.d(TAG, "onCancel")
        }

        override fun onWarning(code: Int) {
            LogUtil.d(TAG, "onWarning: $code")
        }


    }

    /**
     * Lazy, so it is created when LoginListener first parses a login result, even though it is
     * declared after the listener classes.
     */
    private val gson: Gson by lazy { Gson() }
}

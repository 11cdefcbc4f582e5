/*
 * Shows a splash screen, then sends the user either to login or to the main screen, carrying along
 * a deep-link URI taken from the launching intent. main() records that URI and calls checkInfo
 * after a 500 ms delay. onNewIntent can replace the URI before that delay ends. Two splash-ad
 * loaders, one for Baidu and one for Pangle (TTAdSdk), both finish by calling checkInfo and
 * finish(). Each does so on error, timeout, skip, time-over or dismissal. The canJumpImmediately
 * flag, toggled in onPause and onResume, delays the Baidu dismissal jump until the activity is
 * back in the foreground.
 */
package com.obtarel.jingbao

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashLpCloseListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.jingbao.utils.TToast
import com.mcl.kotlin_mvvm.base.BaseActivity

class SplashActivity : BaseActivity(R.layout.activity_splash) {
    private var mSplashContainer: FrameLayout? = null
    private var mSplashHalfSizeLayout: LinearLayout? = null
    private var mSplashSplashContainer: FrameLayout? = null
    private var splashAd: SplashAd? = null
    private var scheme: String? = null
    private var mForceGoMain: Boolean = false
    private var mIsExpress = false


    override var TAG: String = "SplashActivity"
    //开屏广告拉取超时时间
    private val AD_TIME_OUT: Int = 3000
    private val mCodeId: String = "YOUR_PANGLE_SPLASH_CODE_ID"

    private var mTTAdNative: TTAdNative? = null
    //是否为开屏点睛模式
    private var mIsSplashClickEye: Boolean = false
    /**
     * Chooses the Pangle ad host in loadSplashAd: false puts the ad in mSplashContainer, true puts
     * it in the half-size container inside mSplashHalfSizeLayout.
     */
    var mIsHalfSize: Boolean = false
    /**
     * Cleared in onPause and set in onResume. A Baidu dismissal therefore routes at once only
     * while the activity is in the foreground. Otherwise the dismissal just sets the flag for
     * onResume to act on.
     */
    private var canJumpImmediately = false


    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before any content is added, so this call is placed
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        mSplashContainer = findViewById<FrameLayout>(R.id.splash_container)
        mSplashHalfSizeLayout = findViewById<LinearLayout>(R.id.splash_half_size_layout)
        mSplashSplashContainer = findViewById<FrameLayout>(R.id.splash_container_half_size)
        val img = findViewById<FrameLayout>(R.id.splash_img)
        img.visibility = View.VISIBLE
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The latest intent replaces the stored URI. An intent without data or scheme sets it back
        // to null, so the next checkInfo goes to the main screen without a scheme extra.
        scheme = intent?.let {
            getSchemeUri(it)
        }
    }

    override fun main() {
        val intent = getIntent()
        scheme = intent?.let {
            getSchemeUri(it)
        }
        // The URI is read before the delayed checkInfo, so routing sees it unless onNewIntent
        // changes it within the 500 ms.
        Handler().postDelayed({ checkInfo() }, 500)

    }

    private fun showToast(msg: String) {
        TToast.show(this, msg)
    }

    /**
     * 拉取并展示百度开屏广告
     */
    private fun fetchSplashAD() {
        val gdtAdLayout = findViewById<View>(R.id.adsRl) as RelativeLayout
        // The RelativeLayout with id adsRl becomes the visible host that loadAndShow draws the
        // Baidu ad into.
        gdtAdLayout.visibility = View.VISIBLE
        //回调类继承一个 SplashLpCloseListener 的类
        val gdtAdListener: SplashLpCloseListener = object : SplashLpCloseListener {
            override fun onLpClosed() {
                Log.i(TAG, "lp页面关闭")
            }

            override fun onAdDismissed() {
                Log.i(TAG, "onAdDismissed")
                // Dismissal waits for foreground via jumpWhenCanClick, while a failure below
                // routes straight away through jump.
                jumpWhenCanClick()
            }

            override fun onADLoaded() {
                Log.i(TAG, "onADLoaded")
            }

            override fun onAdFailed(reason: String) {
                Log.i(TAG, "" + reason)
                jump()
            }

            override fun onAdPresent() {
                Log.i(TAG, "onAdPresent")
            }

            override fun onAdClick() {
                Log.i(TAG, "onAdClick")
            }
        }
        splashAd = SplashAd(
            this,
            "YOUR_BAIDU_SPLASH_AD_ID",
            null,
            gdtAdListener
        )
        splashAd!!.loadAndShow(gdtAdLayout)
    }

    /**
     * If the flag is already set, this routes, finishes and destroys the ad. Otherwise it only
     * sets the flag. Example: the ad is dismissed while paused (flag false after onPause), so this
     * sets the flag. onResume then sees true and calls back in, which now routes.
     */
    private fun jumpWhenCanClick() {
        Log.d(TAG, "this.hasWindowFocus():" + hasWindowFocus())
        if (canJumpImmediately) {
            checkInfo()
            finish()
            splashAd!!.destroy()
        } else {
            canJumpImmediately = true
        }
    }

    private fun jump() {
        checkInfo()
        finish()
        splashAd!!.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Going to the background blocks an immediate jump until onResume runs again.
        canJumpImmediately = false
    }

    override fun onResume() {
        super.onResume()
        // A dismissal that arrived while paused is carried out here. The flag is then set so a
        // later dismissal in the foreground routes at once.
        if (canJumpImmediately) {
            jumpWhenCanClick()
        }
        canJumpImmediately = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Baidu ad and clears the reference, so this block runs at most once per ad.
        splashAd?.run {
            destroy()
            splashAd = null
        }
        finish()
    }


    /**
     * Requests a Pangle splash ad with a 1080x1920 image size and deep-link support. The request
     * gives up after AD_TIME_OUT (3000 ms), and onTimeout then routes onward.
     */
    private fun loadSplashAd() {
        //step2:创建TTAdNative对象,用于调用广告请求接口
        val adNative = TTAdSdk.getAdManager().createAdNative(this)
        //step3:创建开屏广告请求参数AdSlot,具体参数含义参考文档
        val adSlot = AdSlot.Builder()
            .setCodeId(mCodeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()

        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        adNative.loadSplashAd(
            adSlot,
            object : TTAdNative.SplashAdListener {

                override fun onError(code: Int, message: String?) {
                    // Both a load error and a timeout route onward, so the user is never left on
                    // the splash screen without an ad.
                    checkInfo()
                    finish()
                }

                override fun onTimeout() {
                    checkInfo()
                    finish()
                }

                override fun onSplashAdLoad(ad: TTSplashAd?) {
                    // A null ad returns without routing.
                    if (ad == null) {
                        return
                    }
                    val view: View? = ad.splashView
                    // Full-size mode shows mSplashContainer and hides the half-size layout.
                    // Half-size mode does the reverse. In either mode, a missing splash view
                    // routes onward instead.
                    if (!mIsHalfSize) {
                        if (null != view && mSplashContainer != null) {
                            mSplashContainer!!.visibility = View.VISIBLE
                            if (mSplashHalfSizeLayout != null) {
                                mSplashHalfSizeLayout!!.visibility = View.GONE
                            }

                            // Clearing first ensures only this ad's view is in the container.
                            mSplashContainer?.removeAllViews()
                            mSplashContainer?.addView(view)
                        } else {
                            checkInfo()
                            finish()
                        }
                    } else {
                        if (null != view) {
                            mSplashHalfSizeLayout!!.visibility = View.VISIBLE
                            mSplashSplashContainer!!.visibility = View.VISIBLE

                            if (mSplashContainer != null) {
                                mSplashContainer!!.visibility = View.GONE
                            }

                            mSplashSplashContainer!!.removeAllViews()
                            mSplashSplashContainer!!.addView(view)
                        } else {
                            checkInfo()
                            finish()
                        }
                    }
                    ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                        override fun onAdClicked(view: View, type: Int) {

                        }

                        override fun onAdShow(view: View, type: Int) {

                        }

                        override fun onAdSkip() {
                            // Skipping the ad or letting its countdown end both route onward and
                            // close the splash.
                            checkInfo()
                            finish()
                        }

                        override fun onAdTimeOver() {
                            checkInfo()
                            finish()
                        }
                    })

                    // A download listener is attached only for download-type ads. Of its
                    // callbacks, only a failed download shows a toast.
                    if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ad.setDownloadListener(object : TTAppDownloadListener {
                            internal var hasShow: Boolean = false
                            override fun onIdle() {

                            }

                            override fun onDownloadActive(
                                totalBytes: Long,
                                currBytes: Long,
                                fileName: String,
                                appName: String
                            ) {
                                if (!hasShow) {
                                    hasShow = true
                                }
                            }

                            override fun onDownloadPaused(
                                totalBytes: Long,
                                currBytes: Long,
                                fileName: String,
                                appName: String
                            ) {
                            }

                            override fun onDownloadFailed(
                                totalBytes: Long,
                                currBytes: Long,
                                fileName: String,
                                appName: String
                            ) {
                                showToast("下载失败...")
                            }

                            override fun onInstalled(fileName: String, appName: String) {

                            }

                            override fun onDownloadFinished(
                                totalBytes: Long,
                                fileName: String,
                                appName: String
                            ) {

                            }

                        })
                    }
                }
            },
            AD_TIME_OUT
        )
    }


    private fun getSchemeUri(intent: Intent): String? {
        val uri = intent.data
        val scheme = intent.scheme
        if (!TextUtils.isEmpty(scheme) && uri != null) {
            return uri.toString()
        }
        return null
    }

    /**
     * Sends a logged-out user to "/login/activity", ignoring any scheme. A logged-in user goes to
     * the main activity route, and a non-empty scheme is passed along as the "scheme" string
     * extra. Every branch then finishes the splash activity.
     */
    fun checkInfo() {
        LogUtil.d("token=" + ConfigInfo.tokenValue)
        if (!ConfigInfo.isLogin()) {
            "/login/activity".froward()
            finish()
        } else {
            // isNullOrEmpty treats null and "" alike, so both open the main screen without the
            // extra.
            if (scheme.isNullOrEmpty()) {
                "/splashActivity/mainActivity".froward()
                finish()
            } else {
                "/splashActivity/mainActivity".buildRouter()
                    .withString("scheme", scheme).navigation()
                finish()
            }
        }
    }
}

/*
 * Wraps a TXLivePusher for RTMP camera streaming tied to an Activity, with subclasses supplying
 * the preview view, push URL, pause image and watermark bitmap. The m-prefixed fields hold the
 * wanted settings. main() must run first to create the pusher and its config and push those
 * settings in. After that, many setters update a field plus the config and apply the config to the
 * pusher only while it is pushing. startPush rebuilds the config from the fields, so settings
 * changed while idle take effect there. Activity lifecycle calls and incoming-call events both
 * route through resume() and pause(), while pusher events arrive through the ITXLivePushListener
 * callbacks, several of which stop the push.
 */
package com.obtarel.livelibrary.live

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.Display
import android.view.Surface
import android.view.View
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.LogUtil
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.TXLog
import com.tencent.rtmp.ui.TXCloudVideoView
import java.util.Locale

abstract class PushSdk constructor(val mContext: Activity) :
    ITXLivePushListener {



    //状态部分
    var mIsFlashLight = false
    /**
     * Set to true by startPush even when startPusher returns an error code, so a later stopPush
     * still tears the session down.
     */
    var mIsPushing = false
    /**
     * While true, the stream stays paused: resume() skips resumePusher and a PUSH_BEGIN event
     * pauses it again.
     */
    var mIsPrivateMode = false
    var mIsMuteAudio = false
    var mIsMirrorEnable = false
    var mIsFocusEnable = false
    var mIsZoomEnable = false
    var mIsWaterMarkEnable = false
    var mIsEarMonitoringEnable = false
    var mIsEnableAdjustBitrate = false
    var mIsDebugInfo = false
    /**
     * Guards resume() against running twice, since both onResume and the call-state listener can
     * call it.
     */
    var mIsResume = false

    //视频参数默认值部分
    var mIsLandscape = true
    var mFrontCamera = true
    var mIsPureAudio = false
    var mIsHWAcc = false
    /**
     * Derived by setPushScene from mQualityType; the default 1 matches the default quality type 2,
     * which maps to resolution 1.
     */
    var mVideoResolution = 1
    //音频相关参数
    var mAudioChannels = 1
    var mAudioSample = 16000
    var mQualityType = 2
    /**
     * Both lateinit properties are only assigned in initPusher, so any setter or push call before
     * main() throws UninitializedPropertyAccessException.
     */
    lateinit var mLivePusher: TXLivePusher
    lateinit var mLivePushConfig: TXLivePushConfig

    /**
     * Kept so unInitPhoneListener can unregister the same instance that initListener registered.
     */
    private var mPhoneListener: TXPhoneStateListener? = null



    /**
     * Read on each access, so startPush and the lifecycle methods may call this getter several
     * times.
     */
    abstract val getPusherView: TXCloudVideoView
    abstract val getPushUrl: String

    abstract val getPublishPauseBitmap: Bitmap


    abstract val getWaterMarkBitmap: Bitmap



    //生命周期部分
    public fun main() {
        initPusher()
    }

    public fun onResume() {
        resume()
    }

    public fun onPause() {
        pause()
    }

    /**
     * stopPush returns early when nothing is pushing, so this is also valid after a failed start.
     */
    public fun onDestroy() {
        stopPush()
        getPusherView.onDestroy()
        unInitPhoneListener()
    }

    //初始化SDK
    private fun initPusher() {
        mLivePusher = TXLivePusher(mContext)
        mLivePushConfig = TXLivePushConfig()
        //延迟配置
        mLivePushConfig.setVideoEncodeGop(5)
        // Attached before the setters below because several of them read the pusher's config back
        // rather than the field.
        mLivePusher.config = mLivePushConfig
        //美颜设置
        mLivePusher.setBeautyFilter(0, 5, 3, 2)
        //状态监听初始化
        initListener()
        setMute(mIsMuteAudio)
        setMirror(mIsMirrorEnable)
        setTouchFocus(mIsFocusEnable)
        setEnableZoom(mIsZoomEnable)
        enablePureAudioPush(mIsPureAudio)
        enableAudioEarMonitoring(mIsEarMonitoringEnable)
        // Ends in setPushScene, which replaces mLivePushConfig with the pusher's config, so the
        // later setters work on that object.
        setQuality(mIsEnableAdjustBitrate, mQualityType)
        setAudioQuality(mAudioChannels,mAudioSample)
        setHardwareAcceleration(mIsHWAcc)
    }



    public open fun startPush() {
        var url = ""
        if (!TextUtils.isEmpty(getPushUrl)) {
            // 只取 "###" 之前的部分作为推流地址
            val urls = getPushUrl.split("###".toRegex()).toTypedArray()
            url = if (urls.isNotEmpty()) urls[0] else ""
        }
        var ret = -1
        if (!TextUtils.isEmpty(url) && url.trim { it <= ' ' }.lowercase(Locale.ROOT).startsWith("rtmp://")) {
            getPusherView.visibility = View.VISIBLE
            mLivePusher.setPushListener(this)
            mLivePushConfig.setPauseImg(getPublishPauseBitmap)
            // Sets the pause-image timing values, with setPauseFlag choosing what is sent while
            // pushPusher is paused; values are passed to the library as given.
            mLivePushConfig.setPauseImg(300, 5)
            mLivePushConfig.setPauseFlag(1)
            mLivePushConfig.setVideoResolution(mVideoResolution)
            mLivePusher.setMute(mIsMuteAudio)
            var renderRotation = 0
            // Landscape pairs home orientation 0 with a 90 degree render rotation, and portrait
            // pairs orientation 1 with rotation 0; setHomeOrientation uses the same pairs.
            if (mIsLandscape) {
                mLivePushConfig.setHomeOrientation(0)
                renderRotation = 90
            } else {
                mLivePushConfig.setHomeOrientation(1)
            }
            mLivePusher.setRenderRotation(renderRotation)
            mLivePusher.setMirror(mIsMirrorEnable)
            getPusherView.showLog(mIsDebugInfo)

            if (mIsWaterMarkEnable) {
                mLivePushConfig.setWatermark(
                    getWaterMarkBitmap, 0.02f, 0.05f, 0.2f
                )
            } else {
                mLivePushConfig.setWatermark(null, 0f, 0f, 0f)
            }

            mLivePushConfig.setTouchFocus(mIsFocusEnable)
            mLivePushConfig.setEnableZoom(mIsZoomEnable)
            mLivePushConfig.enablePureAudioPush(mIsPureAudio)
            mLivePushConfig.enableAudioEarMonitoring(mIsEarMonitoringEnable)

            // Applied before setPushScene, which reads the config back from the pusher and stores
            // it in mLivePushConfig, so the settings above are already on the pusher at that
            // point.
            mLivePusher.config = mLivePushConfig
            setPushScene(mQualityType, mIsEnableAdjustBitrate)
            // Audio settings go on the config object returned by setPushScene, so the config is
            // assigned to the pusher a second time below.
            mLivePushConfig.setAudioChannels(mAudioChannels)
            mLivePushConfig.setAudioSampleRate(mAudioSample)
            mLivePusher.config = mLivePushConfig

            mLivePusher.startCameraPreview(getPusherView)
            // The preview starts on the library's default camera, so one switch is needed to
            // honour a stored back-camera choice.
            if (!mFrontCamera) {
                mLivePusher.switchCamera()
            }
            ret = mLivePusher.startPusher(url.trim { it <= ' ' })
            mIsPushing = true
        }
        TXLog.i(TAG, "start: mIsResume -> $mIsResume")
        onPushStart(ret)
    }

    public open fun stopPush() {
        if (!mIsPushing) {
            return
        }
        // Clears the pause image and private mode so the next startPush begins with a visible
        // stream.
        mLivePusher.stopCameraPreview(false)
        mLivePusher.setPushListener(null)
        mLivePusher.stopPusher()
        mLivePushConfig.setPauseImg(null)
        mIsPrivateMode = false
        mIsPushing = false
    }

    public open fun togglePush() {
        if (mIsPushing) {
            stopPush()
        } else {
            startPush()
        }
    }

    // 恢复推流
    public open fun resume() {
        TXLog.i(TAG, "resume: mIsResume -> $mIsResume")
        // Prevents a second resume from calling resumePusher again when onResume and an idle call
        // state both fire.
        if (mIsResume) {
            return
        }
        getPusherView.onResume()
        if (mIsPushing && !mIsPrivateMode) {
            mLivePusher.resumePusher()
        }
        mIsResume = true
    }

    // 切换到后台
    public open fun pause() {
        TXLog.i(TAG, "pause: mIsResume -> $mIsResume")
        getPusherView.onPause()
        // Unlike resume(), this has no guard, so repeated pauses call pausePusher each time while
        // pushing.
        if (mIsPushing && !mIsPrivateMode) {
            mLivePusher.pausePusher()
        }
        mIsResume = false
    }

    // 推流启动结果通知
    public open fun onPushStart(code: Int) {
        TXLog.d(TAG, "onPusherStart: code -> $code")
        when (code) {
            0 -> LogUtil.d(TAG ,"推流成功")
            -1 -> toast("推流地址不合法，目前支持rtmp推流")
            -5 -> {
                toast("License 校验失败")
                stopPush()
            }
        }
        if (code != -1) {
            LogUtil.d(TAG, "地址合法")
        }

    }

    // 事件通知
    public override fun onPushEvent(event: Int, param: Bundle) {
        val msg = param.getString("EVT_MSG")
        TXLog.d(TAG, "receive event:$event, $msg")
        if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
            LogUtil.d(TAG ,"开始推流")
            // Private mode set before the push began is honoured here, because startPush itself
            // never pauses.
            if (mIsPrivateMode) {
                mLivePusher.pausePusher()
            }
        }

        if (event == -1313 || event == -1307) {
            toast("网络断开，推流失败！")
            stopPush()
        } else if (event == TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC) {
            // 恢复闪光灯状态
            turnOnFlashLight(mIsFlashLight)
        } else if (event == 1101) {
            showNetBusyTips()
        } else if (event == 1103) {
            // 切换为软件编码
            mLivePushConfig.setHardwareAcceleration(0)
            mLivePusher.config = mLivePushConfig
            param.getString("EVT_MSG")?.let { toast(it) }
        } else if (event == -1302) {
            toast("错误：打开麦克风失败！")
            stopPush()
        } else if (event == -1301) {
            toast("错误：打开摄像头失败！")
            stopPush()
        } else if (event == 1005) {
            TXLog.d(
                TAG,
                "change resolution to " + param.getInt("EVT_PARAM2") + ", bitrate to" + param.getInt(
                    "EVT_PARAM1"
                )
            )
        } else if (event == 1006) {
            TXLog.d(TAG, "change bitrate to" + param.getInt("EVT_PARAM1"))
        } else if (event == 1007) {
            LogUtil.d(TAG ,"首帧画面采集完成")
        }

        if (event < 0) {
            param.getString("EVT_MSG")?.let { toast(it) }
        }
    }

    // 网络状态通知
    public override fun onNetStatus(status: Bundle) {
        TXLog.d(
            TAG,
            "Current status, CPU:" + status.getString("CPU_USAGE") + ", RES:" + status.getInt(
                "VIDEO_WIDTH"
            ) + "*" + status.getInt(
                "VIDEO_HEIGHT"
            ) + ", SPD:" + status.getInt("NET_SPEED") + "Kbps" + ", FPS:" + status.getInt(
                "VIDEO_FPS"
            ) + ", ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps" + ", VRA:" + status.getInt(
                "VIDEO_BITRATE"
            ) + "Kbps"
        )

    }

    public open fun showNetBusyTips() {
        toast("当前网络质量很糟糕，建议您拉近离路由器的距离，避免WiFi穿墙！")
    }

    // MARK: - 界面的事件处理
    public open fun showLog(enable: Boolean) {
        mIsDebugInfo = enable
        getPusherView.showLog(enable)
    }

    public open fun switchCamera() {
        // Flipped before switching so a later startPush switches to the same camera again.
        mFrontCamera = !mFrontCamera
        mLivePusher.switchCamera()
    }


    public open fun setHomeOrientation(isLandscape:Boolean) {
        mIsLandscape = isLandscape

        var angle = 0

        if (isLandscape) {
            mLivePushConfig.setHomeOrientation(0)
            angle = 90
        } else {
            mLivePushConfig.setHomeOrientation(1)
        }
        // While idle, only the field and config change; startPush recomputes both values from
        // mIsLandscape anyway.
        if (mLivePusher.isPushing()) {
            mLivePusher.config = mLivePushConfig
            mLivePusher.setRenderRotation(angle)
        }
    }

    public open fun setPrivateMode(privateMode: Boolean) {
        mIsPrivateMode = privateMode

        // When idle, only the flag is stored; onPushEvent applies it once PUSH_BEGIN arrives after
        // the next start.
        if (mIsPushing) {
            if (mIsPrivateMode) {
                mLivePusher.pausePusher()
            } else {
                mLivePusher.resumePusher()
            }
        }
    }

    public open fun setMute(mute: Boolean) {
        mIsMuteAudio = mute
        mLivePusher.setMute(mute)
    }

    public open fun setMirror(isMirror: Boolean) {
        mIsMirrorEnable = isMirror
        mLivePusher.setMirror(isMirror)
    }

    public open fun turnOnFlashLight(turnOn: Boolean) {
        mIsFlashLight = turnOn
        mLivePusher.turnOnFlashLight(turnOn)
    }

    public open fun setWatermark(enable: Boolean) {
        mIsWaterMarkEnable = enable

        if (mIsWaterMarkEnable) {
            mLivePushConfig.setWatermark(
                getWaterMarkBitmap, 0.02f, 0.05f, 0.2f
            )
        } else {
            mLivePushConfig.setWatermark(null, 0f, 0f, 0f)
        }

        if (mLivePusher.isPushing()) {
            mLivePusher.config = mLivePushConfig
        }
    }

    /**
     * Restarts a running push so startPush writes the flag into a freshly built config.
     */
    public open fun setTouchFocus(enable: Boolean) {
        mIsFocusEnable = enable
        mLivePushConfig.setTouchFocus(enable)
        if (mLivePusher.isPushing()) {
            stopPush()
            startPush()
        }
    }

    public open fun setEnableZoom(enable: Boolean) {
        mIsZoomEnable = enable
        mLivePushConfig.setEnableZoom(enable)
        if (mLivePusher.isPushing()) {
            stopPush()
            startPush()
        }
    }

    public open fun sendMessage(msgContent: String) {
        // Kotlin's toByteArray encodes the text as UTF-8 before it is sent with the stream.
        mLivePusher.sendMessageEx(msgContent.toByteArray())
    }

    // 硬件加速
    public open fun setHardwareAcceleration(isEnable: Boolean) {
        mIsHWAcc = isEnable
        if (mIsHWAcc) {
            mLivePushConfig.setHardwareAcceleration(1)
        } else {
            mLivePushConfig.setHardwareAcceleration(0)
        }
        if (mLivePusher.isPushing()) {
            mLivePusher.config = mLivePushConfig
        }
    }


    /**
     * setPushScene stores both the flag and the type, so the first assignment here is repeated
     * there.
     */
    public open fun setAdjustBitrate(enable: Boolean, qualityType: Int) {
        mIsEnableAdjustBitrate = enable
        setPushScene(qualityType, enable)
    }

    public open fun setQuality(enable: Boolean, qualityType: Int) {
        setPushScene(qualityType, enable)
    }

    public open fun enableAudioEarMonitoring(isEnable: Boolean) {
        mIsEarMonitoringEnable = isEnable
        // This edits whatever config the pusher currently holds, not the mLivePushConfig field.
        val config: TXLivePushConfig = mLivePusher.config
        config.enableAudioEarMonitoring(mIsEarMonitoringEnable)
        mLivePusher.config = config
    }

    public open fun enablePureAudioPush(isPureAudio: Boolean) {
        // Only stored; the flag reaches the config on the next startPush.
        mIsPureAudio = isPureAudio
    }


    public open fun setAudioQuality(audioChannels: Int, audioSample: Int) {
        mAudioChannels = audioChannels
        mAudioSample = audioSample
        // Like enableAudioEarMonitoring, this edits the config the pusher holds and writes it
        // back.
        val config: TXLivePushConfig = mLivePusher.config
        config.setAudioChannels(mAudioChannels)
        config.setAudioSampleRate(mAudioSample)
        mLivePusher.config = config
    }

    // MARK: - 屏幕旋转相关的事件处理
    public open fun setRotationForActivity() {
        val display: Display = mContext.getWindowManager().defaultDisplay
        // 获得旋转的角度
        val rotation: Int = display.rotation
        // 屏幕旋转角度对应的推流 home 键方向
        var mobileRotation: Int
        // Maps the display rotation to a home orientation. For example, ROTATION_90 gives 0, the
        // same value setHomeOrientation uses for landscape, and unknown values fall back to 1.
        when (rotation) {
            Surface.ROTATION_270 -> mobileRotation = 2
            Surface.ROTATION_180 -> mobileRotation = 3
            Surface.ROTATION_90 -> mobileRotation = 0
            Surface.ROTATION_0 -> mobileRotation = 1
            else -> mobileRotation = 1
        }


        // Render rotation is reset to 0 because the home orientation now follows the display.
        mLivePusher.setRenderRotation(0)
        mLivePushConfig.setHomeOrientation(mobileRotation)
        if (mLivePusher.isPushing()) {
            mLivePusher.config = mLivePushConfig
            // Restarting the preview is skipped in private mode, leaving the paused stream alone.
            if (!mIsPrivateMode) {
                mLivePusher.stopCameraPreview(false)
                mLivePusher.startCameraPreview(getPusherView)
            }
        }
    }

    /**
     * Passes the type to setVideoQuality and records a matching resolution. For example, type 3
     * gives resolution 2 and type 7 gives 30. Types outside 1 to 7 still update mQualityType but
     * skip the call and keep the old resolution. startPush reads mVideoResolution before calling
     * this, so a new value takes effect on the next start.
     */
    public open fun setPushScene(type: Int, enableAdjustBitrate: Boolean) {
        TXLog.i(TAG, "setPushScene: type = $type enableAdjustBitrate = $enableAdjustBitrate")
        mQualityType = type
        mIsEnableAdjustBitrate = enableAdjustBitrate
        // 按画质类型设置视频质量及对应分辨率
        when (mQualityType) {
            1 -> {
                mLivePusher.setVideoQuality(
                    1,
                    enableAdjustBitrate,
                    false
                )
                mVideoResolution = 0
            }
            2 -> {
                mLivePusher.setVideoQuality(
                    2,
                    enableAdjustBitrate,
                    false
                )
                mVideoResolution = 1
            }
            3 -> {
                mLivePusher.setVideoQuality(
                    3,
                    enableAdjustBitrate,
                    false
                )
                mVideoResolution = 2
            }
            4 -> {
                mLivePusher.setVideoQuality(
                    4,
                    enableAdjustBitrate,
                    false
                )
                mVideoResolution = 1
            }
            5 -> {
                mLivePusher.setVideoQuality(
                    5,
                    enableAdjustBitrate,
                    false
                )
                mVideoResolution = 6
            }
            6 -> {
                mLivePusher.setVideoQuality(
                    6,
                    enableAdjustBitrate,
                    false
                )
                mVideoResolution = 0
            }
            7 -> {
                mLivePusher.setVideoQuality(
                    7,
                    enableAdjustBitrate,
                    false
                )
                mVideoResolution = 30
            }
        }

        // The field now refers to the pusher's config, and a stored hardware-acceleration choice
        // is written back onto it.
        mLivePushConfig = mLivePusher.config
        if (mIsHWAcc) {
            mLivePushConfig.setHardwareAcceleration(1)
            mLivePusher.config = mLivePushConfig
        }
    }

    // 来电监听
    public open fun initListener() {
        // Each call creates and registers a new listener and overwrites the field, so only the
        // latest one is unregistered later.
        mPhoneListener = TXPhoneStateListener()
        val tm: TelephonyManager =
            mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    public open fun unInitPhoneListener() {
        val tm: TelephonyManager =
            mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE)
    }

    private inner class TXPhoneStateListener :
        PhoneStateListener() {

        /**
         * Ringing and off-hook both pause the stream and idle resumes it; the mIsResume guard
         * stops the idle state from resuming twice.
         */
        public override fun onCallStateChanged(state: Int, phoneNumber: String) {
            super.onCallStateChanged(state, phoneNumber)
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> this@PushSdk.resume()
                TelephonyManager.CALL_STATE_OFFHOOK ->                 //悬挂  接听以后 听筒
                    this@PushSdk.pause()
                TelephonyManager.CALL_STATE_RINGING ->                 // 振铃
                    this@PushSdk.pause()
            }
        }
    }

    // MARK: - 工具方法
    public open fun decodeResource(resources: Resources, id: Int): Bitmap {
        val value: TypedValue = TypedValue()
        resources.openRawResource(id, value)
        val opts: BitmapFactory.Options = BitmapFactory.Options()
        opts.inTargetDensity = value.density
        return BitmapFactory.decodeResource(resources, id, opts)
    }



    // MARK: - 变量定义
    companion object {
        /**
         * Log tag shared by the TXLog and LogUtil calls in this class.
         */
        const val TAG = "PushSDK"
    }
}

/*
 * An abstract base screen that sends camera video to an RTMP address through a TXLivePusher and a
 * TXLivePushConfig. main() builds both; startPush() copies every m* flag into the config and
 * starts the preview and the push. The m* fields are the shared state. Setters update a field and,
 * if the pusher is live, apply the config again. Settings made before a push still count, because
 * startPush reads all the fields again. Lifecycle callbacks and the call-state listener both go
 * through resume() and pause(). The SDK reports events and network figures through the two
 * ITXLivePushListener callbacks.
 */
package com.obtarel.livelibrary.activity

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.Surface
import android.view.View
import androidx.lifecycle.Lifecycle
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.LogUtil
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.TXLog
import com.tencent.rtmp.ui.TXCloudVideoView
import java.util.Locale

/**
 * Subclasses supply the layout and the four abstract values. getPusherView is read on every
 * resume, pause and destroy, so it must be available for the whole lifecycle, not only while
 * pushing.
 */
abstract class TXLivePushActivity(layoutId: Int) : BaseActivity(layoutId), ITXLivePushListener {

    /**
     * Stays null until initListener runs from initPusher; unInitPhoneListener passes the same
     * instance back to the TelephonyManager.
     */
    private var mPhoneListener: TXPhoneStateListener? = null // 电话来电监听
    /**
     * resume() sets this to true and returns early while it is true; pause() clears it without any
     * guard.
     */
    var mIsResume       = false // 是否处于页面生命周期resume中
    /**
     * Set after startPusher is called, whatever code it returns, so stopPush still tears down a
     * push that failed License check (-5).
     */
    var mIsPushing      = false // 是否处于推流中
    /**
     * While true, resume() and pause() leave the pusher alone, so a private push stays paused
     * across lifecycle changes. stopPush resets it.
     */
    var mIsPrivateMode  = false // 是否处于隐私模式中
    /**
     * true maps to home orientation 0 with a 90 degree preview rotation; false maps to 1 with no
     * rotation. startPush and setHomeOrientation both use this mapping.
     */
    var mIsLandscape    = true // 推流方向是否为横屏
    var mIsEarMonitoringEnable = false // 是否开启耳返
    var mIsFlashLight   = false // 是否开启闪光灯
    var mIsFocusEnable  = false // 是否开启手动点击聚焦
    var mFrontCamera    = true // 是否处于前置摄像头捕获画面中
    var mIsWaterMarkEnable    = false // 是否开启水印
    var mIsZoomEnable      = false // 是否开启双指控制焦距
    var mIsHWAcc      = false // 是否开启硬件加速编码
    var mIsPureAudio      = false // 是否开启纯音频推流
    var mIsMuteAudio      = false // 是否开启把麦克风采集的声音静音
    var mIsMirrorEnable = false // 是否处于镜像模式中
    var mIsEnableAdjustBitrate = false // 是否允许码率自适应
    var mIsDebugInfo   = false // 是否显示调试信息
    /**
     * These four private levels are read only by setBeautyFilter in startPush; nothing here
     * changes them from 0.
     */
    private var mBeautyStyle = 0 // 美颜风格
    private var mBeautyLevel = 0 // 美颜等级，0 为关闭美颜效果
    private var mWhiteningLevel = 0 // 美白等级，0 为关闭美白效果
    private var mRuddyLevel     = 0 // 红润等级，0 为关闭红润效果

    /**
     * Written by setPushScene for each quality type, e.g. type 2 gives 1. startPush applies it
     * before calling setPushScene, so it holds the value left by the previous setPushScene call.
     */
    var mVideoResolution= 1 //视频分辨率
    /**
     * Only values 1 to 7 have a branch in setPushScene; any other value changes the stored fields
     * and nothing else.
     */
    var mQualityType = 2 // 清晰度类型
    var mAudioChannels = 1  //音频声道数
    var mAudioSample   = 16000//音频采样率

    /**
     * setPushScene replaces this with mLivePusher.config, so later edits go to whatever object the
     * pusher returns.
     */
    lateinit var mLivePushConfig: TXLivePushConfig // 直播推流配置,负责所有运行参数的配置
    lateinit var mLivePusher: TXLivePusher // 推流器

    abstract val getPusherView: TXCloudVideoView
    abstract val getPushUrl: String
    abstract val getPublishPauseBitmap: Bitmap
    abstract val getWaterMarkBitmap: Bitmap

    /**
     * Only prepares the pusher; nothing is pushed until startPush is called, for example through
     * togglePush.
     */
    override fun main() {
        initPusher()
    }

    override fun onResume() {
        super.onResume()
        resume()
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    /**
     * The push is stopped before the preview view is destroyed, and the call-state listener is
     * removed last.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopPush()
        getPusherView.onDestroy()
        unInitPhoneListener()
    }

    /**
     * The config must be attached before the setters run, because enableAudioEarMonitoring and
     * setAudioQuality read it back from mLivePusher.config. No push is running yet, so
     * setTouchFocus and setEnableZoom do not restart anything.
     */
    private fun initPusher(){
        //创建 TXLivePusher 对象
        mLivePusher = TXLivePusher(this)
        mLivePushConfig = TXLivePushConfig()
        mLivePushConfig.setVideoEncodeGop(5) //设置 GOP 大小（单位：秒）
        mLivePusher.config = mLivePushConfig
        initListener()
        setMute(mIsMuteAudio)
        setMirror(mIsMirrorEnable)
        setTouchFocus(mIsFocusEnable)
        setEnableZoom(mIsZoomEnable)
        enablePureAudioPush(mIsPureAudio)
        enableAudioEarMonitoring(mIsEarMonitoringEnable)
        setQuality(mIsEnableAdjustBitrate,mQualityType)
        setAudioQuality(mAudioChannels,mAudioSample)
        setHardwareAcceleration(mIsHWAcc)
    }

    //开始推流
    open fun startPush(){
        // 推流地址取 "###" 之前的部分
        val url: String = (if (!TextUtils.isEmpty(getPushUrl)) (getPushUrl).split("###".toRegex(), 0).toTypedArray()[0] else "").trim { it <= ' ' }
        //判断url是否以rtmp开头
        var startPusher = -1//-1: 推流地址不合法，0：推流成功，-5：License 校验失败
        if (url.lowercase(Locale.ROOT).startsWith("rtmp://")) {
            getPusherView.setVisibility(View.VISIBLE) //打开预览画面
            mLivePusher.setPushListener(this) //设置推流事件监听
            mLivePushConfig.setPauseImg(getPublishPauseBitmap) //设置后台推流时的暂停图片
            mLivePushConfig.setPauseImg(300, 5) //设置暂停图片的推送参数
            mLivePushConfig.setPauseFlag(1) //设置进入后台推流时用“暂停图片”替换推送的画面
            mLivePushConfig.setVideoResolution(mVideoResolution) //视频分辨率
            mLivePusher.setBeautyFilter(mBeautyStyle,mBeautyLevel,mWhiteningLevel,mRuddyLevel)
            mLivePusher.setMute(mIsMuteAudio)
            var rotation = 0
            if (mIsLandscape) {
                mLivePushConfig.setHomeOrientation(0)
                rotation = 90
            } else {
                mLivePushConfig.setHomeOrientation(1)
            }
            mLivePusher.setRenderRotation(rotation)
            mLivePusher.setMirror(mIsMirrorEnable) //开启镜像
            getPusherView.showLog(mIsDebugInfo) // 显示调试信息
            //水印图片及其位置和宽度比例
            if (mIsWaterMarkEnable) {
                mLivePushConfig.setWatermark(getWaterMarkBitmap, 0.02f, 0.05f, 0.2f)
            } else {
                mLivePushConfig.setWatermark(null, 0.0f, 0f, 0.0f)
            }
            mLivePushConfig.setTouchFocus(mIsFocusEnable)
            mLivePushConfig.setEnableZoom(mIsZoomEnable)
            mLivePushConfig.enablePureAudioPush(mIsPureAudio)
            mLivePushConfig.enableAudioEarMonitoring(mIsEarMonitoringEnable)
            // The config is applied once here. setPushScene then fetches the config back after
            // setVideoQuality, so channels and sample rate are written onto that fetched object
            // and applied a second time.
            mLivePusher.setConfig(mLivePushConfig)
            setPushScene(mQualityType, mIsEnableAdjustBitrate) // 重新设置 mQualityType 的设置的清晰度
            mLivePushConfig.setAudioChannels(mAudioChannels) // 重新设置 mAudioChannels 的设置的音频声道数
            mLivePushConfig.setAudioSampleRate(mAudioSample) // 重新设置 mAudioSample 的设置的音频采样率
            mLivePusher.setConfig(mLivePushConfig)
            mLivePusher.startCameraPreview(getPusherView) //启动摄像头预览
            startPusher = mLivePusher.startPusher(url) //设置推流地址，开始推流
            mIsPushing = true
        }
        TXLog.i(getTAG(), "start: mIsResume -> $mIsResume")
        // Called for every outcome, including -1 when the address was rejected and nothing was
        // started.
        onPushStart(startPusher)
    }

    //停止推流
    open fun stopPush(){
        // Because of this guard, repeated calls do nothing, e.g. onDestroy after an error event
        // has already stopped the push.
        if (!mIsPushing) {
            return
        }
        mLivePusher.stopCameraPreview(false) //停止摄像头预览
        mLivePusher.setPushListener(null)    // 消除推流回调
        mLivePusher.stopPusher() // 停止推流

        // The pause image is cleared here; startPush sets it again from getPublishPauseBitmap.
        mLivePushConfig.setPauseImg(null) // 后台推送图片设为空
        // Resetting the flag keeps a later push from being paused by a stale private setting.
        mIsPrivateMode = false
        mIsPushing = false
    }

    //切换推流
    open fun togglePush(){
        // Chooses by the local mIsPushing flag, not by the SDK's isPushing.
        if (mIsPushing) {
            stopPush()
        } else {
            startPush()
        }
    }

    //恢复推流
    open fun resume(){
        TXLog.i(getTAG(), "resume: mIsResume -> $mIsResume")
        if (mIsResume) {
            return
        }
        getPusherView.onResume() // 1.恢复预览view
        // The preview view resumes in every case. The pusher resumes only if a push exists and
        // private mode is off; setPrivateMode(false) resumes it otherwise.
        if (mIsPushing && !mIsPrivateMode) {
            mLivePusher.resumePusher() // 2.恢复推流
        }
        mIsResume = true
    }

    //暂停推流
    open fun pause(){
        TXLog.i(getTAG(), "pause: mIsResume -> $mIsResume")
        getPusherView.onPause() // 1.暂停预览view
        if (mIsPushing && !mIsPrivateMode) {
            mLivePusher.pausePusher() // 2.暂停推流
        }
        mIsResume = false
    }

    // 开始推流结果回调
    open fun onPushStart(code: Int){
        TXLog.d(getTAG(), "onPusherStart: code -> $code")
        when (code) {
            -5 -> {
                toast("License 校验失败")
                stopPush()
            }
            -1 -> toast("推流地址不合法，目前支持rtmp推流")
            0 -> LogUtil.d(getTAG(), "推流成功")
        }
        // Logs for every code except -1, so -5 also logs the address as valid.
        if (code != -1) {
            LogUtil.d(getTAG(), "地址合法")
        }
    }

    // 推流事件通知
    override fun onPushEvent(event: Int, param: Bundle) {
        val msg = "receive event:" + event + ", " + param.getString("EVT_MSG")
        TXLog.d(getTAG(), msg)
        if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
            LogUtil.d(getTAG(), "开始推流")
            // A push can begin while private mode is on, because setPrivateMode may run before
            // startPush. The pusher is paused again here so it stays private.
            if (mIsPrivateMode) {
                mLivePusher.pausePusher()
            }
        }
        // Both codes are treated as a lost connection: the user is told and the push is stopped.
        if (event == -1313 || event == -1307) {
            toast("网络断开，推流失败！")
            stopPush()
        } else if (event == 1005) {
            TXLog.d(getTAG(), "change resolution to " + param.getInt("EVT_PARAM2") + ", bitrate to" + param.getInt("EVT_PARAM1"))
        } else if (event == 1006) {
            TXLog.d(getTAG(), "change bitrate to" + param.getInt("EVT_PARAM1"))
        } else if (event == 1007) {
            LogUtil.d(getTAG(), "首帧画面采集完成")
        } else if (event == 1101) {
            showNetBusyTips()
        } else if (event == -1301) {
            toast("错误：打开摄像头失败！")
            stopPush()
        } else if (event == -1302) {
            toast("错误：打开麦克风失败！")
            stopPush()
        } else if (event == 1103) {
            // 切换为软件编码
            mLivePushConfig.setHardwareAcceleration(0)
            mLivePusher.setConfig(mLivePushConfig)
            val msg1 = param.getString("EVT_MSG")
            if (msg1 != null) toast(msg1)
        } else if (event == TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC) {
            // 恢复闪光灯状态
            turnOnFlashLight(mIsFlashLight)
        }
        // Any negative event also toasts its EVT_MSG, so the error cases above show their own
        // toast and then this one.
        if (event < 0) {
            val msg1 = param.getString("EVT_MSG")
            if (msg1 != null) toast(msg1)
        }
    }

    // 推流网络状态通知
    override fun onNetStatus(status: Bundle) {
        // Only logged; nothing here reacts to these values.
        val tmp =
            "Current status, CPU:" + status.getString("CPU_USAGE") +
                    ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt(
                "VIDEO_HEIGHT"
            ) +
                    ", SPD:" + status.getInt("NET_SPEED") + "Kbps" +
                    ", FPS:" + status.getInt("VIDEO_FPS") +
                    ", ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps" +
                    ", VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps"
        TXLog.d(getTAG(), tmp)
    }

    // 当前网络质量太糟糕提示
    open fun showNetBusyTips(){
        toast("当前网络质量很糟糕，建议您拉近离路由器的距离，避免WiFi穿墙！")
    }

    // 显示调试信息
    open fun showLog(enable: Boolean){
        mIsDebugInfo = enable
        getPusherView.showLog(enable)
    }

    // 切换摄像头
    open fun switchCamera(){
        // The flag is flipped without checking the switch result, so it tracks the number of
        // calls.
        mFrontCamera = !mFrontCamera
        mLivePusher.switchCamera()
    }

    // 设置显示的方向
    open fun setHomeOrientation(isLandscape: Boolean){
        mIsLandscape = isLandscape
        var renderRotation = 0
        if (isLandscape) {
            mLivePushConfig.setHomeOrientation(0)
            renderRotation = 90
        } else {
            mLivePushConfig.setHomeOrientation(1)
            renderRotation = 0
        }

        // The config is applied only while the SDK reports a push. Otherwise only the stored
        // config and mIsLandscape change, and startPush derives the orientation from mIsLandscape
        // again.
        if (mLivePusher.isPushing) {
            mLivePusher.setConfig(mLivePushConfig) // 重新设置推流配置参数
            mLivePusher.setRenderRotation(renderRotation) // 设置预览图像的顺时针旋转角度
        }
    }

    // 设置推流隐私模式
    open fun setPrivateMode(enable: Boolean) {
        mIsPrivateMode = enable
        // Without a push only the flag is stored; the PUSH_BEGIN handling in onPushEvent later
        // pauses the new push.
        if (mIsPushing) {
            if (enable) {
                mLivePusher.pausePusher()
            } else {
                mLivePusher.resumePusher()
            }
        }
    }

    // 设置静音
    open fun setMute(enable: Boolean) {
        mIsMuteAudio = enable
        mLivePusher.setMute(enable)
    }

    // 设置镜像
    open fun setMirror(enable: Boolean) {
        mIsMirrorEnable = enable
        mLivePusher.setMirror(enable)
    }

    // 设置闪光灯
    open fun turnOnFlashLight(enable: Boolean){
        mIsFlashLight = enable
        mLivePusher.turnOnFlashLight(enable)
    }

    // 启用推流水印
    open fun setWatermark(enable: Boolean) {
        mIsWaterMarkEnable = enable
        if (enable) {
            mLivePushConfig.setWatermark(getWaterMarkBitmap, 0.02f, 0.05f, 0.2f)
        } else {
            mLivePushConfig.setWatermark(null, 0.0f, 0f, 0.0f)
        }
        // The watermark is applied at once only during a push; otherwise startPush sets it from
        // mIsWaterMarkEnable.
        if (mLivePusher.isPushing) {
            mLivePusher.setConfig(mLivePushConfig) // 1.重新设置推流配置参数
        }
    }

    // 设置手动点击聚焦
    open fun setTouchFocus(enable: Boolean) {
        mIsFocusEnable = enable
        mLivePushConfig.setTouchFocus(enable)
        // A running push is restarted so the setting takes effect; startPush reads every stored
        // flag again. The check uses the SDK's isPushing, while stopPush checks mIsPushing.
        if (mLivePusher.isPushing) {
            stopPush()
            startPush()
        }
    }

    // 双指控制焦距
    open fun setEnableZoom(enable: Boolean) {
        mIsZoomEnable = enable
        mLivePushConfig.setEnableZoom(enable)
        if (mLivePusher.isPushing) {
            stopPush()
            startPush()
        }
    }

    // 发送消息
    open fun sendMessage(msg: String) {
        // Kotlin's toByteArray() encodes the message as UTF-8.
        mLivePusher.sendMessageEx(msg.toByteArray()) // 将消息数据随推流发送
    }

    // 启用或者禁用硬件加速编码
    open fun setHardwareAcceleration(enable: Boolean) {
        mIsHWAcc = enable
        if (enable) {
            mLivePushConfig.setHardwareAcceleration(1)
        } else {
            mLivePushConfig.setHardwareAcceleration(0)
        }

        if (mLivePusher.isPushing) {
            mLivePusher.setConfig(mLivePushConfig)
        }
    }

    // 设置码率自适应及清晰度
    open fun setAdjustBitrate(enable: Boolean, qualityType: Int) {
        // Storing the flag here repeats what setPushScene already does; setQuality gives the same
        // result.
        mIsEnableAdjustBitrate = enable
        setPushScene(qualityType, enable)
    }

    // 设置清晰度
    open fun setQuality(enable: Boolean, type: Int) {
        setPushScene(type, enable)
    }

    // 启用耳返
    open fun enableAudioEarMonitoring(enable: Boolean) {
        mIsEarMonitoringEnable = enable
        // Read, change and write back on the pusher's own config, so the pusher must already
        // exist.
        val config = mLivePusher.config
        config.enableAudioEarMonitoring(enable)
        mLivePusher.config = config
    }

    // 设置是否开启纯音频推流
    open fun enablePureAudioPush(enable: Boolean) {
        // Only stored; startPush passes it to the config.
        mIsPureAudio = enable
    }

    // 设置音频声道数和音频采样率
    open fun setAudioQuality(channel: Int,sampleRate: Int) {
        mAudioChannels = channel
        mAudioSample   = sampleRate
        val config = mLivePusher.config
        config.setAudioChannels(channel)
        config.setAudioSampleRate(sampleRate)
        mLivePusher.config = config
    }

    // 根据当前屏幕方向调整推流方向
    open fun setRotationForActivity() {
        //获取当前屏幕方向。
        val display = windowManager.defaultDisplay
        val rotation = display.rotation
        var orientation = 1
        // Example: ROTATION_90 gives 0, the value setHomeOrientation uses for landscape;
        // ROTATION_0 and unknown values give 1.
        when (rotation) {
            Surface.ROTATION_0 -> orientation = 1
            Surface.ROTATION_90 -> orientation = 0
            Surface.ROTATION_180 -> orientation = 3
            Surface.ROTATION_270 -> orientation = 2
            else -> orientation = 1
        }
        mLivePusher.setRenderRotation(0)//只影响本地预览
        mLivePushConfig.setHomeOrientation(orientation)
        if (mLivePusher.isPushing) {
            mLivePusher.setConfig(mLivePushConfig)
            // In private mode the camera preview is not restarted; only the config is applied.
            if (!mIsPrivateMode) {
                mLivePusher.stopCameraPreview(false) // 重启预览
                mLivePusher.startCameraPreview(getPusherView)
            }
        }
    }

    // 按清晰度类型设置视频质量与分辨率
    open fun setPushScene(type: Int, enableAdjustBitrate: Boolean) {
        TXLog.i(getTAG(), "setPushScene: type = $type enableAdjustBitrate = $enableAdjustBitrate")
        mQualityType = type
        mIsEnableAdjustBitrate = enableAdjustBitrate

        // Each type from 1 to 7 goes straight to setVideoQuality and sets the resolution that the
        // next startPush applies. Types 2 and 4 share resolution 1, and types 1 and 6 share 0.
        when (type) {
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
        // setVideoQuality works on the pusher's config, so it is fetched back here. Hardware
        // encoding is written back only when mIsHWAcc is true; when false the fetched value is
        // kept.
        mLivePushConfig = mLivePusher.config
        if (mIsHWAcc) {
            mLivePushConfig.setHardwareAcceleration(1)
            mLivePusher.config = mLivePushConfig
        }
    }

    // 监听来电状态
    open fun initListener() {
        // Ringing and off-hook states pause the preview and the push; idle resumes them while the
        // screen is resumed (else onResume does). The listener is removed in onDestroy.
        mPhoneListener = TXPhoneStateListener()
        val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        manager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    // 取消监听电话
    open fun unInitPhoneListener(){
        val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        manager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE)
    }

    private inner class TXPhoneStateListener : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            super.onCallStateChanged(state, incomingNumber)
            when (state) {
                // pause() cleared mIsResume during the call, so this resume passes its guard and
                // restarts the preview and the push.
                TelephonyManager.CALL_STATE_IDLE -> if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) resume()
                TelephonyManager.CALL_STATE_OFFHOOK -> pause()
                TelephonyManager.CALL_STATE_RINGING -> pause()
            }
        }
    }

    /**
     * openRawResource fills value with the density of the resource's folder. Using it as
     * inTargetDensity makes decodeResource return the bitmap at its stored size instead of scaling
     * it to the screen density.
     */
    open fun decodeResource(resources: Resources, id: Int): Bitmap {
        val value = TypedValue()
        resources.openRawResource(id, value)
        val opts = BitmapFactory.Options()
        opts.inTargetDensity = value.density
        return BitmapFactory.decodeResource(resources, id, opts)
    }
}

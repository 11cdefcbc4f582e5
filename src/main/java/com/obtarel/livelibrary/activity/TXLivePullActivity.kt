/*
 * Wraps a live-stream player for activities that supply a play URL and a video view through the
 * two abstract properties. main() creates the player and its config, which the setters and
 * startPlay() then use, so main() must run before any of them. startPlay() validates the URL with
 * checkPlayURL(), which also records the stream type, then binds the view, listener and settings
 * and starts playback; onPlayStart() turns the result code into a toast or a loading animation.
 * Player callbacks arrive in onPlayEvent(), which stops playback on disconnect or end and hides
 * the loading animation at first frame or play begin. mIsPlaying gates stopPlay() and the
 * hardware-decode restart.
 */
package com.obtarel.livelibrary.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.obtarel.baselibrary.ext.toast
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import java.nio.charset.StandardCharsets

/**
 * 腾讯视频播放Base类
 */
abstract class TXLivePullActivity(layoutId: Int) : BaseActivity(layoutId), ITXLivePlayListener {
    /**
     * Both are lateinit, so touching them before initPlayView() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLivePlayer: TXLivePlayer
    lateinit var mPlayerConfig: TXLivePlayConfig

    /**
     * Last cache strategy passed in; setCacheStrategy() does nothing when asked for this same
     * value again.
     */
    var mCacheStrategy = 2
    // 1：直播播放（rtmp / flv），2：低延时播放（rtmp + txSecret）
    val mActivityPlayType = 1
    /**
     * Milliseconds taken when the player is started, used in onPlayEvent() to log the time until
     * playback begins.
     */
    var mStartPlayTS: Long = 0
    /**
     * Written by checkPlayURL() as a side effect of a successful check and passed to
     * mLivePlayer.startPlay().
     */
    var mCurrentPlayURLType = 0
    var mHWDecode = true
    var mIsPlaying = false
    var mRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
    /**
     * Stored so that startPlay() can reapply rotation and render mode to the player on every
     * start.
     */
    var mRenderRotation = 90

    override fun main() {
        initPlayView()
    }


    private fun initPlayView() {
        mPlayerConfig = TXLivePlayConfig()
        mLivePlayer = TXLivePlayer(this)
        setCacheStrategy(2)
    }


    /**
     * @param renderMode 渲染模式， 取值为RENDER_MODE_FULL_FILL_SCREEN（将图像等比例铺满整个屏幕，多余部分裁剪掉），
     * 此模式下画面不留黑边；RENDER_MODE_ADJUST_RESOLUTION（将图像等比例缩放，适配最长边，缩放后的宽和高都不会超过显示区域，居中显示），
     * 此模式下画面不会被裁剪，但可能会有黑边。
     */
    open fun setRenderMode(renderMode: Int) {
        // Stored as well as applied, so a later startPlay() keeps the chosen mode.
        mRenderMode = renderMode
        mLivePlayer.setRenderMode(renderMode)
    }

    open fun getRenderMode() = mRenderMode


    /**
     * @param renderRotation 画面的顺时针旋转角度，仅支持90的整数倍
     */
    open fun setRenderRotation(renderRotation: Int) {
        mRenderRotation = renderRotation
        mLivePlayer.setRenderRotation(renderRotation)
    }

    open fun getRenderRotation() = mRenderRotation


    /**
     * checkPlayURL() must run first because it fills mCurrentPlayURLType; both the validation code
     * and the player's own start code flow into onPlayStart().
     */
    open fun startPlay() {
        //判断播放地址是否合法，合法则启动播放器
        var result = checkPlayURL(getPlayUrl)
        if (result != 0) {
            mIsPlaying = false
        } else {
            //设置view
            mLivePlayer.setPlayerView(getVideoView)
            //设置播放回调
            mLivePlayer.setPlayListener(this)
            //是否开启硬解
            mLivePlayer.enableHardwareDecode(mHWDecode)
            //设置画面顺时针朝向的角度
            mLivePlayer.setRenderRotation(mRenderRotation)
            //设置画面底部铺满屏幕或者全屏居中
            mLivePlayer.setRenderMode(mRenderMode)
            //是否需要监听SEI消息，true：需要；false：不需要
            mPlayerConfig.setEnableMessage(true)
            //设置播放配置
            mLivePlayer.setConfig(mPlayerConfig)

            result = mLivePlayer.startPlay(getPlayUrl, mCurrentPlayURLType)

            // mIsPlaying is true only when the player returns 0; any other nonzero player code
            // matches no branch in onPlayStart() and shows nothing.
            mIsPlaying = result == 0

            Log.d("video render", "timetrack start play")

            mStartPlayTS = System.currentTimeMillis()

        }
        // Called on both branches, so a rejected URL still shows its toast, e.g. an empty URL
        // gives -1 and the empty-address message.
        this.onPlayStart(result)
    }


    /**
     * Returns early when not playing, so a second call from a back press, a disconnect or an end
     * event does nothing.
     */
    open fun stopPlay() {
        if (!mIsPlaying)
            return

        //关闭录屏
        mLivePlayer.stopRecord()
        // The listener is cleared before stopping, so onPlayEvent() stops receiving events from
        // this player.
        mLivePlayer.setPlayListener(null)
        mLivePlayer.stopPlay(false)

        mIsPlaying = false
        onPlayStop()
    }


    /**
     * Returns 0 on success, -1 for an empty address, -2 for an unsupported one, and -4 or -5 for
     * low-latency rejections; mCurrentPlayURLType changes only when 0 is returned.
     */
    open fun checkPlayURL(playURL: String): Int {
        if (TextUtils.isEmpty(playURL)) {
            return -1
        }
        // A leading "/" passes this check but sets neither flag below, so under play type 1 it
        // still ends at -2.
        if (!playURL.startsWith("http://") && !playURL.startsWith("https://") && !playURL.startsWith("rtmp://") && !playURL.startsWith("/")) {
            return -2
        }
        val isRTMPPlay = playURL.startsWith("rtmp://")
        val isHTTPPlay = (playURL.startsWith("http://") || playURL.startsWith("https://"))
                && playURL.contains(".flv")
        if (mActivityPlayType == 1) {
            if (isRTMPPlay) {
                mCurrentPlayURLType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP
                return 0
            }
            if (isHTTPPlay) {
                mCurrentPlayURLType = TXLivePlayer.PLAY_TYPE_LIVE_FLV
                return 0
            }
            return -2

        } else if (mActivityPlayType == 2) {
            if (isRTMPPlay) {
                if (playURL.contains("txSecret")) {
                    mCurrentPlayURLType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC
                    return 0
                } else {
                    return -5
                }
            } else {
                return -4
            }
        }
        return -2
    }


    /**
     * Only 0 starts the loading animation; the listed negative codes each show their own toast.
     */
    fun onPlayStart(code: Int) {
        when (code) {
            -5 -> "播放出错, 低延时拉流地址需要防盗链签名".toast()
            -4 -> "低延时拉流仅支持rtmp播放方式".toast()
            -2 -> "播放地址不合法，直播目前仅支持rtmp，flv播放方式!".toast()
            -1 -> "播放地址为空!".toast()
            0 -> {
                startLoadingAnimation()
            }
        }
    }

    fun onPlayStop() {
        stopLoadingAnimation()
    }


    open fun startLoadingAnimation() {
    }


    open fun stopLoadingAnimation() {
    }


    override fun onPlayEvent(event: Int, param: Bundle) {

        // getString returns null for a missing key, which string interpolation prints as "null".
        Log.d(this.getTAG(), "receive event: $event, ${param.getString("EVT_MSG")}")
        when (event) {
            // 网络断连
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                Log.d(this.getTAG(), "播放失败")
                this.stopPlay()
            }
            // 分辨率改变
            TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION -> {
                Log.d(this.getTAG(), "size " + param.getInt("EVT_PARAM1") + "x" + param.getInt("EVT_PARAM2"))
            }
            // 收到消息
            TXLiveConstants.PLAY_EVT_GET_MESSAGE -> {
                // Falls back to "" when the buffer is null or empty or decoding throws, and that
                // value is still toasted.
                var s = ""
                val buffer = param.getByteArray("EVT_GET_MSG")
                if (buffer != null && buffer.isNotEmpty()) {
                    try {
                        s = String(buffer, StandardCharsets.UTF_8)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                s.toast()
            }
            // 播放结束
            TXLiveConstants.PLAY_EVT_PLAY_END -> {
                Log.d(this.getTAG(), "播放结束")
                this.stopPlay()
            }
            // 加载中
            TXLiveConstants.PLAY_EVT_PLAY_LOADING -> this.startLoadingAnimation()
            TXLiveConstants.PLAY_EVT_CONNECT_SUCC -> {
                Log.d(this.getTAG(), "已经连接服务器")
            }
            TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN -> {
                Log.d(this.getTAG(), "开始拉流")
            }
            // The first I-frame and play begin both hide the loading animation, whichever arrives
            // first.
            TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> {
                Log.e(this.getTAG(), "收到首帧数据: ")
                this.stopLoadingAnimation()
            }
            // 开始播放
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                // Example: started at 1000 ms and beginning at 1800 ms logs cost=800.
                Log.d("AutoMonitor", "PlayFirstRender,cost=" + (System.currentTimeMillis() - mStartPlayTS))
                this.stopLoadingAnimation()
            }
            else -> {
            }
        }
        // Negative event codes are errors; their message is toasted in addition to whatever the
        // matching branch above did.
        if (event < 0) {
            param.getString("EVT_MSG")?.toast()
        }
    }


    override fun onNetStatus(bundle: Bundle) {
        // Builds one log line of player statistics; Bundle.getInt reads a missing key as 0.
        val str = "Current status, CPU:${bundle.getString("CPU_USAGE")}, RES:${bundle.getInt("VIDEO_WIDTH")}*${bundle.getInt(
                "VIDEO_HEIGHT")}, SPD:${bundle.getInt("NET_SPEED")}Kbps, FPS:${bundle.getInt(
                "VIDEO_FPS")}, ARA:${bundle.getInt("AUDIO_BITRATE")}Kbps, VRA:${bundle.getInt(
                "VIDEO_BITRATE")}Kbps"
        Log.d(this.getTAG(), str)
    }


    /**
     * 0 pins the cache time at 1.0 with auto adjust, 1 pins it at 5.0 without auto adjust, and 2
     * lets it float between 1.0 and 5.0; other values change no setting.
     */
    open fun setCacheStrategy(cacheStrategy: Int) {

        if (mCacheStrategy == cacheStrategy) {
            return
        }

        // Stored before the when, so an unknown value still updates mCacheStrategy.
        mCacheStrategy = cacheStrategy

        when (cacheStrategy) {
            0 -> {

                //极速
                mPlayerConfig.setAutoAdjustCacheTime(true)
                mPlayerConfig.setMaxAutoAdjustCacheTime(1.0f)
                mPlayerConfig.setMinAutoAdjustCacheTime(1.0f)
                mLivePlayer.setConfig(mPlayerConfig)
            }
            1 -> {
                //流畅
                mPlayerConfig.setAutoAdjustCacheTime(false)
                mPlayerConfig.setMaxAutoAdjustCacheTime(5.0f)
                mPlayerConfig.setMinAutoAdjustCacheTime(5.0f)
                mLivePlayer.setConfig(mPlayerConfig)
            }
            2 -> { //自动
                mPlayerConfig.setAutoAdjustCacheTime(true)
                mPlayerConfig.setMaxAutoAdjustCacheTime(5.0f)
                mPlayerConfig.setMinAutoAdjustCacheTime(1.0f)
                mLivePlayer.setConfig(mPlayerConfig)
            }
            else -> {
            }
        }
    }

    /**
     * 0 enables hardware decoding and any other value disables it; when playing, the restart makes
     * startPlay() apply the new flag through enableHardwareDecode().
     */
    open fun setHWDecode(mode: Int) {
        mHWDecode = mode == 0
        if (mIsPlaying) {
            stopPlay()
            startPlay()
        }
    }

    override fun onBackPressed() {
        // Playback is stopped before super handles the back press.
        stopPlay()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // destroy() runs after super.onDestroy(); it calls stopPlay(true) directly, without the
        // mIsPlaying check, then releases the video view.
        super.onDestroy()
        destroy()
    }

    override fun destroy() {
        mLivePlayer.stopPlay(true)
        getVideoView.onDestroy()
    }

    /**
     * Read on every startPlay(), so a changed URL takes effect at the next start.
     */
    abstract val getPlayUrl: String

    /**
     * Used by startPlay() to attach the player and by destroy() to release the view.
     */
    abstract val getVideoView: TXCloudVideoView

}

/*
 * Plays a live stream through the Tencent TXLivePlayer into a TXCloudVideoView; a subclass
 * supplies the view and the URL and can override the loading-animation hooks. main() must run
 * first, because it creates the lateinit config and player that every other method uses. startPlay
 * checks the URL with checkPlayURL, which also sets mCurrentPlayURLType, then configures and
 * starts the player and passes the result code to onPlayStart for a toast or the loading
 * animation. Player callbacks arrive in onPlayEvent, which can stop playback, and the mIsPlaying
 * flag lets stopPlay act only once per start.
 */
package com.obtarel.livelibrary.live

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.obtarel.baselibrary.ext.toast
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import java.nio.charset.StandardCharsets

abstract class PullSdk(val mContext: Activity) : ITXLivePlayListener {
    companion object {
        const val TAG = "PullSdk"
    }

    //播放配置
    lateinit var mPlayerConfig: TXLivePlayConfig

    //当前播放状态
    var mIsPlaying = false

    //播放器
    lateinit var mLivePlayer: TXLivePlayer

    //是否硬解
    var mHWDecode = true

    //缓冲策略
    var mCacheStrategy: Int = 2

    //渲染模式
    var mRenderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN

    /**
     * Fixed at 1, so checkPlayURL always takes the RTMP/FLV branch and sets either the RTMP or the
     * FLV play type.
     */
    val mActivityPlayType = 1 //1.直播拉流 2.低延时拉流

    // 当前播放地址类型
    var mCurrentPlayURLType = 0

    // 开始播放的时间
    var mStartPlayTS: Long = 0

    // 渲染角度
    var mRenderRotation = 90

    /**
     * Must run before any other member is used; until then mPlayerConfig and mLivePlayer are
     * uninitialized lateinit fields, and reading them throws.
     */
    fun main() {
        initPlayView()
    }

    fun onBackPressed() {
        stopPlay()
    }

    fun onDestroy() {
        destroy()
    }

    private fun initPlayView() {
        mPlayerConfig = TXLivePlayConfig()
        mLivePlayer = TXLivePlayer(mContext)
        // mCacheStrategy already starts at 2, so this call returns early and writes no cache
        // limits into the new config.
        setCacheStrategy(2)
    }

    open fun startPlay() {
        // result ends up holding either a negative code from the check or the player's own
        // startPlay return value, and both go to onPlayStart.
        var result = checkPlayURL(getPlayUrl)
        if (result != 0) {
            mIsPlaying = false
        } else {
            mLivePlayer.setPlayerView(getVideoView)
            mLivePlayer.setPlayListener(this)
            mLivePlayer.enableHardwareDecode(mHWDecode)
            mLivePlayer.setRenderMode(mRenderMode)  //渲染模式
            mPlayerConfig.setEnableMessage(true)
            mLivePlayer.setConfig(mPlayerConfig)
            result = mLivePlayer.startPlay(getPlayUrl, mCurrentPlayURLType)
            // Only a zero return marks playback as running. Any other value is still passed to
            // onPlayStart, which acts only on the codes it lists.
            mIsPlaying = result == 0
            Log.d("video render", "timetrack start play")
            mStartPlayTS = System.currentTimeMillis()
        }
        onPlayStart(result)
    }

    open fun stopPlay() {
        // A second call, such as a back press after an end event, does nothing because the first
        // call already cleared the flag.
        if (!mIsPlaying) {
            return
        }
        mLivePlayer.stopRecord()
        // The listener is detached before stopping, so events from the stopping player no longer
        // reach onPlayEvent.
        mLivePlayer.setPlayListener(null)
        mLivePlayer.stopPlay(false)
        mIsPlaying = false
        onPlayStop()
    }

    /*
     * 描述：检查带播放 url 是否合法
     * @param playURL
     * @return 0 合法 ；-1 为空 ；-2 不是 rtmp 或 HTTP 格式；-4 仅支持rtmp播放方式 ；-5 防盗链地址需要进行 url 签名
     */
    open fun checkPlayURL(playURL: String): Int {
        //是否为空
        if (TextUtils.isEmpty(playURL)) {
            return -1
        }
        //协议校验
        if (!playURL.startsWith("http://")
            && !playURL.startsWith("https://")
            && !playURL.startsWith("rtmp://")
            && !playURL.startsWith("/")
        ) {
            return -2
        }
        val isRTMPUrl = playURL.startsWith("rtmp://")
        val isHttpFLVUrl = (playURL.startsWith("http://") || playURL.startsWith("https://")) && playURL.contains(".flv")
        if (mActivityPlayType == 1) { //直播拉流
            //利用播放协议判断当前播放地址类型
            if (isRTMPUrl) {
                mCurrentPlayURLType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP
                return 0
            } else if (isHttpFLVUrl) {
                mCurrentPlayURLType = TXLivePlayer.PLAY_TYPE_LIVE_FLV
                return 0
            } else {
                return -2
            }
        } else if (mActivityPlayType == 2) { //低延时拉流
            if (!isRTMPUrl) {
                return -4
            }
            // The low-latency mode accepts only RTMP addresses that carry a txSecret parameter.
            if (!playURL.contains("txSecret")) {
                return -5
            }
            mCurrentPlayURLType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC
            return 0
        }
        return -2
    }

    /**
     * Codes without a case, such as other nonzero player returns, produce no toast and no
     * animation.
     */
    fun onPlayStart(code: Int) {
        when (code) {
            -1 -> {
                toast("播放地址为空!")
            }
            -2 -> {
                toast("播放地址不合法，直播目前仅支持rtmp，flv播放方式!")
            }
            -4 -> {
                toast("低延时拉流仅支持rtmp播放方式")
            }
            -5 -> {
                toast("播放出错, 低延时拉流地址需要防盗链签名")

            }
            0 -> {
                startLoadingAnimation()
            }
        }
    }

    open fun startLoadingAnimation() {

    }

    open fun stopLoadingAnimation() {

    }

    fun onPlayStop() {
        stopLoadingAnimation()
    }

    override fun onPlayEvent(event: Int, param: Bundle) {
        // A missing EVT_MSG is logged as "null".
        Log.d(TAG, "receive event: $event, ${param.getString("EVT_MSG")}");
        when (event) {
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                Log.d(TAG, "播放失败")
                stopPlay()
            }
            TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION -> {
                Log.d(TAG, "size " + param.getInt("EVT_PARAM1") + "x" + param.getInt("EVT_PARAM2"))
            }
            TXLiveConstants.PLAY_EVT_GET_MESSAGE -> {
                val info: ByteArray? = param.getByteArray("EVT_GET_MSG")
                // When the payload is missing or empty, or decoding throws, the toast still fires,
                // with an empty string.
                var str = ""
                if (info != null && info.isNotEmpty()) {
                    try {
                        str = String(info, StandardCharsets.UTF_8)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                toast(str)
            }
            //结束提示
            TXLiveConstants.PLAY_EVT_PLAY_END -> {
                Log.d(TAG, "播放结束")
                stopPlay()
            }
            TXLiveConstants.PLAY_EVT_PLAY_LOADING -> startLoadingAnimation()
            TXLiveConstants.PLAY_EVT_CONNECT_SUCC -> Log.d(TAG, "已经连接服务器")
            TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN -> Log.d(TAG, "开始拉流")
            TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> {
                Log.e(TAG, "收到首帧数据: ")
                stopLoadingAnimation()
            }
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                // Time from startPlay to the first render; a start at 1000 ms and this event at
                // 1800 ms logs cost=800.
                Log.d("AutoMonitor", "PlayFirstRender,cost=" + (System.currentTimeMillis() - mStartPlayTS))
                stopLoadingAnimation()
            }
        }
        // Every negative event also shows its EVT_MSG as a toast, including the disconnect error
        // that was already handled above.
        if (event < 0) {
            val reason = param.getString("EVT_MSG")
            if (reason != null) {
                toast(reason)
            }
        }
    }

    /**
     * Only logs the periodic player statistics and changes no state.
     */
    override fun onNetStatus(bundle: Bundle) {
        Log.d(
            TAG,
            "Current status, CPU:" + bundle.getString("CPU_USAGE") +
                    ", RES:" + bundle.getInt("VIDEO_WIDTH") + "*" + bundle.getInt("VIDEO_HEIGHT") +
                    ", SPD:" + bundle.getInt("NET_SPEED") + "Kbps, FPS:" + bundle.getInt("VIDEO_FPS") +
                    ", ARA:" + bundle.getInt("AUDIO_BITRATE") + "Kbps, VRA:" + bundle.getInt("VIDEO_BITRATE") + "Kbps"
        )
    }

    /*
     *描述 设置缓冲策略
     */
    open fun setCacheStrategy(cacheStrategy: Int) {
        // Selecting the strategy that is already current leaves the config unwritten.
        if (mCacheStrategy == cacheStrategy) {
            return
        }
        // The value is saved before the switch, so an unlisted value such as 7 is recorded but
        // changes no config.
        mCacheStrategy = cacheStrategy;

        when (cacheStrategy) {
            // 极速
            0 -> {
                // Fast mode: auto-adjust stays on, but the minimum and maximum are both 1 s, so
                // the cache is pinned at 1 s.
                mPlayerConfig.setAutoAdjustCacheTime(true)
                // 最大缓存1s
                mPlayerConfig.setMaxAutoAdjustCacheTime(1.0f)
                // 最小缓存1s
                mPlayerConfig.setMinAutoAdjustCacheTime(1.0f)
                mLivePlayer.setConfig(mPlayerConfig)
            }

            // 平滑
            1 -> {
                // Smooth mode: auto-adjust is off and both limits are 5 s.
                mPlayerConfig.setAutoAdjustCacheTime(false)
                mPlayerConfig.setMinAutoAdjustCacheTime(5.0f)
                mPlayerConfig.setMaxAutoAdjustCacheTime(5.0f)
                mLivePlayer.setConfig(mPlayerConfig)
            }

            // 自动
            2 -> {
                // Auto mode: the cache is allowed to float between 1 s and 5 s.
                mPlayerConfig.setAutoAdjustCacheTime(true)
                mPlayerConfig.setMaxAutoAdjustCacheTime(5.0f)
                mPlayerConfig.setMinAutoAdjustCacheTime(1.0f)
                mLivePlayer.setConfig(mPlayerConfig)
            }
            else -> {}
        }
    }

    /*
     * 描述：设置播放器渲染模式方法
     */
    open fun setRenderMode(renderMode: Int) {
        mRenderMode = renderMode
        // The mode is applied to the current player at once and is also stored, because startPlay
        // sets it again on the next start.
        mLivePlayer.setRenderMode(renderMode)
    }

    /*
     *  描述：获取当前播放其渲染模式
     */
    open fun getRenderMode(): Int = mRenderMode

    open fun setRenderRotation(renderRotation: Int) {
        mRenderRotation = renderRotation
        // startPlay does not apply the stored rotation again, so only this call sets it on the
        // player.
        mLivePlayer.setRenderRotation(renderRotation)
    }

    open fun getRenderRotation(): Int = mRenderRotation

    open fun setHWDecode(mode: Int) {
        // Mode 0 means hardware decoding and any other value means software. The restart is needed
        // because enableHardwareDecode is called only inside startPlay.
        mHWDecode = mode == 0
        if (mIsPlaying) {
            stopPlay()
            startPlay()
        }
    }

    open fun destroy() {
        // Stops the player whatever mIsPlaying says and leaves the flag unchanged, then releases
        // the subclass's view.
        mLivePlayer.stopPlay(true)
        getVideoView.onDestroy()
    }

    /**
     * Read twice in startPlay, once for the check and once for the start call.
     */
    abstract val getPlayUrl : String
    abstract val getVideoView : TXCloudVideoView

}

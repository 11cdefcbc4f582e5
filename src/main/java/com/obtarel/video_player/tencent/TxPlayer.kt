/*
 * Plays a URL with the Tencent Cloud VOD player inside a TXCloudVideoView. The TXVodPlayer is
 * built lazily on first use with a short timeout, a small cache and auto-play off, so onPlayerInit
 * only loads the URL and play() resumes it. onPlayEvent turns player events into IPlayListener
 * calls and stamps the time of each one. At the first play-begin event, printEventMillis uses
 * those stamps to log how long each stage took after onPlayerInit.
 */
package com.obtarel.video_player.tencent

import android.content.Context
import android.os.Bundle

import com.obtarel.baselibrary.ext.formatFileLength
import com.obtarel.baselibrary.ext.minuteFormat
import com.obtarel.baselibrary.ext.safeGet
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.video_player.base.BasePlayer
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import java.util.HashMap

/**
 * 描述 腾讯云播放器
 */
class TxPlayer(val context: Context?) :
    BasePlayer<TXCloudVideoView>(), ITXVodPlayListener {

    /**
     * Created on first access, and context must be non-null by then because initVideoPlayer
     * dereferences it with !!.
     */
    private val mVideoPlayer: TXVodPlayer by lazy { initVideoPlayer() }

    // 各播放事件最近一次发生的时间
    private val mEventMillisMap = HashMap<Int, Long>()

    /**
     * The cache folder is set only when the external files directory is available; otherwise the
     * config keeps no custom cache path.
     */
    private fun initVideoPlayer(): TXVodPlayer {
        val player = TXVodPlayer(context).apply {
            setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
            setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
            setVodListener(this@TxPlayer)
        }
        val vodPlayConfig = TXVodPlayConfig()
        vodPlayConfig.connectRetryInterval = 0 //配置重连间隔
        vodPlayConfig.timeout = 5 //配置超时时间
        vodPlayConfig.maxCacheItems = 5 //配置最大缓存视频数

        //配置播放器缓存路径
        context!!.getExternalFilesDir(null)?.absolutePath?.run {
            vodPlayConfig.setCacheFolderPath("$this/txcache")
        }
        player.setConfig(vodPlayConfig)
        // With auto-play off, startPlay in onPlayerInit loads the video, but playback waits for
        // play(), which calls resume.
        player.setAutoPlay(false)
        return player
    }

    override fun onPlayerInit() {
        // Key 0 is used as the start mark that printEventMillis measures every other event
        // against.
        mEventMillisMap[0] = System.currentTimeMillis()
        mVideoPlayer.setPlayerView(mPlayerView)
        mVideoPlayer.startPlay(mUrl)
    }

    override fun play() {
        mVideoPlayer.resume()
    }

    override fun pause() {
        mVideoPlayer.pause()
    }

    override fun seek(position: Long) {
        // Milliseconds in, seconds out: 1500 becomes 1.5f.
        mVideoPlayer.seek(position / 1000f)
    }

    override fun stop() {
        mVideoPlayer.stopPlay(false)
    }

    /**
     * The view is destroyed and cleared between the stop() call, which passes false, and the final
     * stopPlay(true).
     */
    override fun release() {
        super.release()
        stop()
        mPlayerView?.onDestroy()
        mPlayerView = null
        mVideoPlayer.stopPlay(true)
    }

    // The player counts in seconds; these, like getDuration, answer in milliseconds
    override fun getCurrentPosition() = (mVideoPlayer.currentPlaybackTime * 1000).toInt()

    override fun getPlayableDuration() = (mVideoPlayer.playableDuration * 1000).toInt()

    override fun getDuration() = (mVideoPlayer.duration * 1000).toInt()

    override fun isPlaying() = mVideoPlayer.isPlaying

    override fun onPlayEvent(
        player: TXVodPlayer,
        event: Int,
        param: Bundle
    ) {
        // Every event, handled or not, overwrites its stamp, so only the latest time of a repeated
        // event is kept.
        mEventMillisMap[event] = System.currentTimeMillis()
        when (event) {
            TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION -> { // 视频分辨率改变事件
                dLog("event: 2009-PLAY_EVT_CHANGE_RESOLUTION, param: $param")
            }
            TXLiveConstants.PLAY_EVT_CHANGE_ROTATION -> { // 视频旋转角度改变事件
                dLog("event: 2011-PLAY_EVT_CHANGE_ROTATION, param: $param")
            }
            TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> { // 网络接收到首个可渲染的视频数据包(IDR)事件
                dLog("event: 2003-PLAY_EVT_RCV_FIRST_I_FRAME-I帧到达, param: $param")
                mListener?.onEventRecvFristIFrame()
            }
            TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> { // 视频准备完成事件
                dLog("event: 2013-PLAY_EVT_VOD_PLAY_PREPARED-视频已经准备播放, param: $param")
                mListener?.onEventPlayPrepared()
            }
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> { // 视频播放开始事件
                dLog("event: 2004-PLAY_EVT_PLAY_BEGIN-开始播放, param: $param")
                // The timing summary is logged only on the first begin event seen by this object.
                printEventMillis()
                mListener?.onEventPlayBegin()
            }
            TXLiveConstants.PLAY_EVT_PLAY_END -> { // 视频播放结束事件
                dLog("event: 2006-PLAY_EVT_PLAY_END-播放结束, param: $param")
                mListener?.onEventPlayEnd()
            }
            TXLiveConstants.PLAY_EVT_PLAY_LOADING -> { // 视频播放loading事件
                dLog("event: 2007-PLAY_EVT_PLAY_LOADING, param: $param")
                mListener?.onEventPlayLoading()
            }
            TXLiveConstants.PLAY_EVT_VOD_LOADING_END -> { // 视频播放loading结束事件
                dLog("event: 2014-PLAY_EVT_VOD_LOADING_END, param: $param")
                mListener?.onEventPlayLoadingEnd()
            }
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> { // 视频播放进度
                LogUtil.d("LogByOu-VideoProgress", "event: 2005-PLAY_EVT_PLAY_PROGRESS, param: $param")
                // Missing keys read as 0, and the listener receives progress, then duration, then
                // playable, which is not the order they are read.
                val duration =
                    param.getInt("EVT_PLAY_DURATION_MS", 0)
                val progress =
                    param.getInt("EVT_PLAY_PROGRESS_MS", 0)
                val playable =
                    param.getInt("EVT_PLAYABLE_DURATION_MS", 0)
                mListener?.onEventPlayProgress(progress, duration, playable)
            }
            else -> {
                // Negative codes are sent to the listener as errors, as their number in text;
                // other unmatched codes are only logged.
                if (event < 0) {
                    dLog("event: $event-Error!!, param: $param")
                    mListener?.onEventPlayError(event.toString())
                } else {
                    dLog("event: $event, param: $param")
                }
            }
        }
    }

    /**
     * Becomes true once the timing summary is logged and is never reset, so the summary is written
     * only once.
     */
    private var mIsPrintEventMillis = false

    private fun printEventMillis() {
        if (mIsPrintEventMillis) {
            return
        }
        mIsPrintEventMillis = true

        // Duration is in seconds here; toInt drops the fraction before minuteFormat.
        val duration = mVideoPlayer.duration
        val width = mVideoPlayer.width
        val height = mVideoPlayer.height

        val nowMillis = System.currentTimeMillis()

        val startMillis = mEventMillisMap.safeGet(0, nowMillis)
        // Gives an event's stamp minus the start mark, or 0 when the stored value is 0, with
        // nowMillis passed to safeGet as the fallback value. For example, a start at 1000 and a
        // begin at 1800 give begin 800.
        val offsetMillis = { key: Int ->
            val tmpMillis = mEventMillisMap.safeGet(key, nowMillis)
            if (0L != tmpMillis) {
                tmpMillis - startMillis
            } else {
                0L
            }
        }

        val beginMillis = offsetMillis(TXLiveConstants.PLAY_EVT_PLAY_BEGIN)
        val iFrameMillis = offsetMillis(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME)
        val preparedMillis = offsetMillis(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED)
        val endMillis = offsetMillis(TXLiveConstants.PLAY_EVT_PLAY_END)
        val loadingMillis = offsetMillis(TXLiveConstants.PLAY_EVT_PLAY_LOADING)

        LogUtil.d(
            "LogByOu-printEventMillis",
            "" +
                    "" +
                    "\n\t url:$mUrl(${mVideoLength?.formatFileLength()})" +
                    "\n\t duration:${duration.toInt().minuteFormat()}" +
                    "\n\t width:$width" +
                    "\n\t height:$height" +
                    "\n\t create:$startMillis" +
                    "\n\t prepare:$preparedMillis" +
                    "\n\t loading:$loadingMillis" +
                    "\n\t iFrame:$iFrameMillis" +
                    "\n\t begin:$beginMillis" +
                    "\n\t end:$endMillis"
        )

        LogUtil.d(
            "LogByOu-printChs",
            "" +
                    "" +
                    "Video: $mUrl(${mVideoLength?.formatFileLength()}) " +
                    "${width}*${height} ${duration.toInt().minuteFormat()} prepare:$preparedMillis"
        )
    }

    /**
     * Network status updates are ignored.
     */
    override fun onNetStatus(
        player: TXVodPlayer,
        status: Bundle
    ) {

    }

}

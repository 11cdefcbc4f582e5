/*
 * Plays a URL through an ijk media player drawn on an IRenderView, with no controls of its own.
 * onPlayerInit registers this object as the view's render callback. Each time a surface is
 * created, reload discards any old player, builds a new looping one bound to that surface and
 * prepares it asynchronously. Player callbacks become IPlayListener events. The play, seek and
 * query methods act on the player made for the latest surface, and do nothing or answer 0 or false
 * until one exists.
 */
package com.obtarel.video_player.ijk

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.obtarel.video_player.base.BasePlayer
import com.obtarel.video_player.base.IPlayer
import com.obtarel.video_player.ijk.widget.media.IRenderView

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 描述Ijk的渲染播放器，不带控制器
 */
class IjkRenderPlayer : BasePlayer<IRenderView>(), IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener,
    IRenderView.IRenderCallback {

    /**
     * Null until the first surface is created and again after release; replaced each time a new
     * surface is created.
     */
    private var mMediaPlayer: IMediaPlayer? = null

    /**
     * The layout params change only when the view sits in a ConstraintLayout: it then wraps its
     * content with all four sides pinned to the parent, which centres it. Under any other parent
     * it keeps its params and only gets the aspect ratio and the callback.
     */
    override fun onPlayerInit() {
        mPlayerView?.run {
            setAspectRatio(IRenderView.AR_ASPECT_FIT_PARENT)
            (view.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                it.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                it.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // 重新设置以应用修改后的布局参数
            view.layoutParams = view.layoutParams
            // This registration is what leads to reload, so no media player exists before it.
            addRenderCallback(this@IjkRenderPlayer)
        }
    }

    override fun play() {
        mMediaPlayer?.start()
    }

    override fun pause() {
        mMediaPlayer?.pause()
    }

    override fun seek(position: Long) {
        mMediaPlayer?.seekTo(position)
    }

    override fun stop() {
        mMediaPlayer?.stop()
    }

    /**
     * The base class releases first; then the player is reset, released and cleared, so later
     * queries fall back to 0 or false.
     */
    override fun release() {
        super.release()
        mMediaPlayer?.reset()
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    /**
     * The player reports a Long in milliseconds, narrowed here to Int.
     */
    override fun getCurrentPosition() = mMediaPlayer?.currentPosition?.toInt() ?: 0

    /**
     * Always 0, because buffered progress is not tracked for this player.
     */
    override fun getPlayableDuration() = 0

    override fun getDuration() = mMediaPlayer?.duration?.toInt() ?: 0

    override fun isPlaying() = mMediaPlayer?.isPlaying ?: false

    override fun setPlayListener(listener: IPlayer.IPlayListener) {
        mListener = listener
    }

    /**
     * Any old player is stopped and released before the new one is made, so it does not keep
     * playing. The field is assigned only at the end, even when setting the data source failed, so
     * that player is the one later calls and release act on.
     */
    private fun reload(holder: IRenderView.ISurfaceHolder) {
        mMediaPlayer?.run {
            stop()
            release()
        }
        val player = IjkMediaPlayer()
        player.apply {
            isLooping = true
            holder.bindToMediaPlayer(this)
            // Accurate seek asks ijk to land on the requested position rather than on a nearby key
            // frame.
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L)
            setOnPreparedListener(this@IjkRenderPlayer)
            setOnErrorListener(this@IjkRenderPlayer)
            // The render view gets the decoded size and the sample aspect ratio so it can scale
            // the picture under AR_ASPECT_FIT_PARENT.
            setOnVideoSizeChangedListener { _, width, height, sarNum, sarDen ->
                mPlayerView?.run {
                    setVideoSize(width, height)
                    setVideoSampleAspectRatio(sarNum, sarDen)
                }
            }
            setOnInfoListener(this@IjkRenderPlayer)
            // Only a player with a data source is prepared
            try {
                if (!mUrl.isNullOrEmpty()) {
                    setDataSource(mUrl)
                    prepareAsync()
                }
            } catch (e: Exception) {
                // A failing setDataSource or prepareAsync is reported as text: its message, or the
                // exception's own string when the message is null.
                mListener?.onEventPlayError(e.message ?: e.toString())
            }
        }
        mMediaPlayer = player
    }

    /**
     * Pausing at once keeps the prepared video still until play() is called; only then are
     * listeners told it is ready.
     */
    override fun onPrepared(mp: IMediaPlayer?) {
        pause()
        mListener?.onEventPlayPrepared()
    }

    override fun onInfo(
        mp: IMediaPlayer?,
        what: Int,
        extra: Int
    ): Boolean {
        // Only these four codes are handled; any other info code is ignored, yet every code is
        // answered with true.
        when (what) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                mListener?.onEventPlayLoading()
            }
            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                mListener?.onEventPlayLoadingEnd()
            }
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                mListener?.onEventPlayBegin()
            }
            IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED -> {
                // For this code, extra carries the new rotation angle, which the view applies to
                // the picture.
                rotationChanged(extra)
            }
        }
        return true
    }

    override fun onError(
        mp: IMediaPlayer?,
        what: Int,
        extra: Int
    ): Boolean {
        // The two codes are joined with a space, so what 1 and extra 2 arrive as "1 2".
        mListener?.onEventPlayError("$what $extra")
        return false
    }

    private fun rotationChanged(rotation: Int) {
        mPlayerView?.run {
            setVideoRotation(rotation)
        }
    }

    override fun onSurfaceCreated(
        holder: IRenderView.ISurfaceHolder,
        width: Int,
        height: Int
    ) {
        // Every new surface gets a fresh player, while surface changes and destruction leave the
        // current one alone.
        reload(holder)
    }

    override fun onSurfaceChanged(
        holder: IRenderView.ISurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
    }

    override fun onSurfaceDestroyed(holder: IRenderView.ISurfaceHolder) {
    }

}

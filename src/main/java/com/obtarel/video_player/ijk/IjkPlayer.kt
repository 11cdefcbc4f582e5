/*
 * Plays a URL with ijkplayer on a SurfaceView. onPlayerInit registers this object as the view
 * holder's callback, and each surfaceChanged calls reload, which frees any old player and builds a
 * looping IjkMediaPlayer bound to the holder, preparing the stored URL asynchronously. load must
 * therefore run before the surface changes, or the new player gets no data source. Prepared, info
 * and error events are turned into IPlayListener calls, while BasePlayer's polling reads position
 * and duration from mMediaPlayer. Control methods do nothing while no player exists.
 */
package com.obtarel.video_player.ijk

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import com.obtarel.video_player.base.BasePlayer
import com.obtarel.video_player.base.IPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class IjkPlayer :
    BasePlayer<SurfaceView>(),
    IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnInfoListener,
    IMediaPlayer.OnErrorListener,
    SurfaceHolder.Callback,
    TextureView.SurfaceTextureListener {

    /**
     * Replaced on every reload and null after release; the getters then fall back to 0 or false.
     */
    private var mMediaPlayer: IMediaPlayer? = null
    private var mSurface: Surface? = null
    override fun onPlayerInit(){
        // BasePlayer calls this right after storing the view, so the holder belongs to the view
        // just set.
        mPlayerView?.let {
            it.holder?.let {
                it.addCallback(this)
            }
        }
    }

    override fun play() {
        mMediaPlayer?.let {
            it.start()
        }
    }

    override fun pause() {
        mMediaPlayer?.let {
            it.pause()
        }
    }

    override fun seek(position: Long) {
        mMediaPlayer?.let {
            it.seekTo(position)
        }
    }

    override fun stop() {
        mMediaPlayer?.let {
            it.stop()
        }
    }

    /**
     * super.release sets mIsRelease, which stops BasePlayer's polling loop; reset then release
     * frees the native player before the reference is dropped.
     */
    override fun release() {
        super.release()
        mMediaPlayer?.let {
            it.reset()
            it.release()
        }
        mMediaPlayer = null
    }

    override fun getCurrentPosition(): Int {
        // ijkplayer reports a Long, narrowed here to Int for the listener contract.
        return mMediaPlayer?.currentPosition?.toInt() ?: 0
    }

    override fun getDuration(): Int {
        return mMediaPlayer?.duration?.toInt() ?: 0
    }

    override fun getPlayableDuration(): Int {
        return 0
    }

    override fun isPlaying(): Boolean {
        return mMediaPlayer?.isPlaying ?: false
    }

    override fun setPlayListener(listener: IPlayer.IPlayListener) {
        this.mListener = listener
    }

    /**
     * Runs on each surface change, so a resize or format change builds a new player and the
     * current position is lost.
     */
    private fun reload() {
        mMediaPlayer?.let {
            it.stop()
            it.release()
        }
        mMediaPlayer = IjkMediaPlayer().apply {
            isLooping = true
            setOnPreparedListener(this@IjkPlayer)
            setOnErrorListener(this@IjkPlayer)
            setOnVideoSizeChangedListener(object : IMediaPlayer.OnVideoSizeChangedListener {
                override fun onVideoSizeChanged(
                    videoPlayer: IMediaPlayer,
                    width: Int,
                    height: Int,
                    sarNum: Int,
                    sarDen: Int
                ) {
                }
            })
            setOnInfoListener(this@IjkPlayer)
            // The holder is valid at this point because reload is reached from surfaceChanged.
            setDisplay(mPlayerView?.holder)
            // An empty URL is skipped, and a setDataSource failure goes to the listener; only a
            // player with a data source is prepared. prepareAsync returns at once, readiness is
            // reported through onPrepared.
            try {
                if (!mUrl.isNullOrEmpty()) {
                    setDataSource(mUrl)
                    prepareAsync()
                }
            } catch (e: Exception) {
                mListener?.onEventPlayError(e.message ?: e.toString())
            }
        }
    }

    override fun onPrepared(mp: IMediaPlayer?) {
        mListener?.onEventPlayPrepared()
    }

    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        when (what) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                mListener?.onEventPlayLoading()
            }
            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                mListener?.onEventPlayLoadingEnd()
            }
            IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED -> {
                rotationChanged(extra)
            }
            // The first rendered frame maps to onEventPlayBegin; onEventRecvFristIFrame is not
            // raised by this class.
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                mListener?.onEventPlayBegin()
            }
        }
        // Returning true for every code, including ones not matched above, marks each info event
        // as handled.
        return true
    }

    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // The message is the two codes joined by a space: what 1 with extra 2 gives "1 2";
        // returning false leaves the error unhandled.
        mListener?.onEventPlayError("$what $extra")
        return false
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        mSurface = Surface(surface)
        reload()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Releasing the texture here and returning false tells TextureView not to release it
        // itself.
        surface.release()
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // surfaceCreated does nothing because Android always follows creation with at least one
        // surfaceChanged, which is where the player is built.
        reload()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }


    private fun rotationChanged(rotation: Int) {

    }

}

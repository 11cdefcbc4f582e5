/*
 * Drives an IjkVideoView, which holds its own media player, by forwarding play, pause, seek, stop
 * and release to it and reading position, duration and state back from it. onPlayerInit gives the
 * view a media controller, a HUD table and the URL. Before a view is set, each call does nothing
 * or answers 0 or false.
 */
package com.obtarel.video_player.ijk

import android.content.Context
import android.net.Uri
import android.widget.TableLayout

import com.obtarel.video_player.base.BasePlayer
import com.obtarel.video_player.ijk.widget.media.AndroidMediaController
import com.obtarel.video_player.ijk.widget.media.IjkVideoView

/**
 * 描述Ijk的播放器
 */
class IjkVideoPlayer(context: Context) : BasePlayer<IjkVideoView>() {

    /**
     * Built on first use, normally in onPlayerInit, and then reused for the life of this object,
     * as is the HUD below.
     */
    val mController by lazy { AndroidMediaController(context, false) }

    val mHudView by lazy { TableLayout(context) }

    override fun onPlayerInit() {
        mPlayerView?.run {
            setMediaController(mController)
            setHudView(mHudView)
            mUrl?.let { setVideoURI(Uri.parse(it)) }
        }
    }

    override fun play() {
        mPlayerView?.run {
            start()
        }
    }

    override fun pause() {
        mPlayerView?.run {
            pause()
        }
    }

    override fun seek(position: Long) {
        mPlayerView?.run {
            // The view takes an Int, so the Long position in milliseconds is narrowed.
            seekTo(position.toInt())
        }
    }

    override fun stop() {
        mPlayerView?.run {
            stopPlayback()
        }
    }

    override fun release() {
        super.release()
        mPlayerView?.run {
            release(true)
        }
    }

    override fun getCurrentPosition() = mPlayerView?.currentPosition ?: 0

    override fun getPlayableDuration() = 0

    override fun getDuration() = mPlayerView?.duration ?: 0

    override fun isPlaying() = mPlayerView?.isPlaying ?: false
}

package com.obtarel.video_player.ijk.widget.media

import android.view.View
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * A view a player renders into: it tells its callbacks when its surface comes and goes, and sizes
 * itself from the video.
 */
interface IRenderView {
    companion object {
        const val AR_ASPECT_FIT_PARENT = 0
        const val AR_MATCH_PARENT = 1
    }

    val view: View

    fun setAspectRatio(aspectRatio: Int)

    fun setVideoSize(videoWidth: Int, videoHeight: Int)

    fun setVideoSampleAspectRatio(sarNum: Int, sarDen: Int)

    fun setVideoRotation(degree: Int)

    /** Called at once when the surface already exists. */
    fun addRenderCallback(callback: IRenderCallback)

    interface ISurfaceHolder {
        val renderView: IRenderView

        fun bindToMediaPlayer(mp: IMediaPlayer)
    }

    interface IRenderCallback {
        fun onSurfaceCreated(holder: ISurfaceHolder, width: Int, height: Int)

        fun onSurfaceChanged(holder: ISurfaceHolder, format: Int, width: Int, height: Int)

        fun onSurfaceDestroyed(holder: ISurfaceHolder)
    }
}

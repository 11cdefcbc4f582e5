package com.obtarel.video_player.ijk.widget.media

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * TextureView the player draws into. Measures to the video's aspect ratio (fit inside the parent's
 * box, or fill it).
 */
class TextureRenderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), IRenderView, TextureView.SurfaceTextureListener {

    private val mCallbacks = mutableListOf<IRenderView.IRenderCallback>()
    private var mAspectRatio = IRenderView.AR_ASPECT_FIT_PARENT
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    private var mSarNum = 1
    private var mSarDen = 1
    private var mTexture: SurfaceTexture? = null
    private var mCreated = false

    private val mHolder = object : IRenderView.ISurfaceHolder {
        override val renderView: IRenderView get() = this@TextureRenderView

        override fun bindToMediaPlayer(mp: IMediaPlayer) {
            mp.setSurface(mTexture?.let { Surface(it) })
        }
    }

    init {
        surfaceTextureListener = this
    }

    override val view: View get() = this

    override fun setAspectRatio(aspectRatio: Int) {
        mAspectRatio = aspectRatio
        requestLayout()
    }

    override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        mVideoWidth = videoWidth
        mVideoHeight = videoHeight
        requestLayout()
    }

    override fun setVideoSampleAspectRatio(sarNum: Int, sarDen: Int) {
        if (sarNum > 0 && sarDen > 0) {
            mSarNum = sarNum
            mSarDen = sarDen
            requestLayout()
        }
    }

    override fun setVideoRotation(degree: Int) {
        rotation = degree.toFloat()
        requestLayout()
    }

    override fun addRenderCallback(callback: IRenderView.IRenderCallback) {
        mCallbacks.add(callback)
        if (mCreated) callback.onSurfaceCreated(mHolder, width, height)
    }

    /**
     * A window without hardware acceleration never gives a TextureView its texture: the surface is
     * then reported at once, without a texture, so the player runs without a picture.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isHardwareAccelerated && !mCreated) created(null, width, height)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mTexture == null && mCreated) destroyed()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || mAspectRatio == IRenderView.AR_MATCH_PARENT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val boxW = MeasureSpec.getSize(widthMeasureSpec)
        val boxH = MeasureSpec.getSize(heightMeasureSpec)
        val turned = (rotation.toInt() / 90) % 2 != 0
        var videoW = mVideoWidth.toFloat() * mSarNum / mSarDen
        var videoH = mVideoHeight.toFloat()
        if (turned) videoW = videoH.also { videoH = videoW }
        if (boxW == 0 || boxH == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val scale = minOf(boxW / videoW, boxH / videoH)
        setMeasuredDimension((videoW * scale).toInt(), (videoH * scale).toInt())
    }

    private fun created(texture: SurfaceTexture?, width: Int, height: Int) {
        mTexture = texture
        mCreated = true
        mCallbacks.toList().forEach { it.onSurfaceCreated(mHolder, width, height) }
    }

    private fun destroyed() {
        mCreated = false
        mCallbacks.toList().forEach { it.onSurfaceDestroyed(mHolder) }
        mTexture = null
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        created(surface, width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        mCallbacks.toList().forEach { it.onSurfaceChanged(mHolder, 0, width, height) }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        destroyed()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}

/*
 * Ties an IPlayer to the fragment lifecycle and an optional SeekBar, with subclasses supplying the
 * player, URL, view and controller. main registers this fragment as the play listener, loads the
 * URL and wires the seek bar. Playback starts only when three flags agree: mIsEnable, set between
 * onResume and onPause; mIsStartPlay, set by startPlay; and mIsPreparedPlay, set once the player
 * reports prepared. Whichever of startPlay or onEventPlayPrepared comes last calls doPlayResume.
 * The player is released in onDestroyView.
 */
package com.obtarel.model_home.fragment

import android.widget.SeekBar
import androidx.annotation.LayoutRes
import com.bytedance.sdk.openadsdk.TTAdNative
import com.obtarel.video_player.base.IPlayer
import com.mcl.kotlin_mvvm.base.BaseFragment
import java.util.concurrent.atomic.AtomicBoolean

abstract class VideoPlayerFragment<T>(@LayoutRes resId: Int) : BaseFragment(resId), IPlayer.IPlayListener {

    abstract fun getPlayer(): IPlayer<T>
    abstract fun getUrl(): String
    abstract fun getPlayerView(): T
    abstract fun getController(): SeekBar?
    private var mTTAdNative: TTAdNative? = null
    /**
     * True only between onResume and onPause; doPlayResume does nothing while it is false.
     */
    private var mIsEnable = AtomicBoolean(false)
    private var mIsStartPlay = false
    private var mIsPreparedPlay = false//播放器是否初始化成功
    private val TYPE_COMMON_ITEM = 1
    private val TYPE_AD_ITEM = 2

    override fun main() {
        initData()
        initView()
    }

    open fun initData() {
        // The listener is set before load so events raised during loading reach this fragment.
        getPlayer().setPlayListener(this)
        getPlayer().load(getUrl())
        getPlayer().setPlayerView(getPlayerView())
    }

    open fun initView() {
        getController()?.let {
            it.setPadding(0, 0, 0, 0)
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // Seeks only when the drag ends, using the bar's progress, which shares units
                    // with the duration set as its max.
                    getPlayer().seek(it.progress.toLong())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {

                }
            })
        }
    }

    open fun startPlay() {
        mIsStartPlay = true
        // If onResume comes before the player is prepared, only the flag is set, and
        // onEventPlayPrepared starts playback later.
        if (mIsPreparedPlay) doPlayResume()
    }

    open fun stopPlay() {
        mIsStartPlay = false
        getPlayer().stop()
    }

    open fun doPlayPause() {
        getPlayer().pause()
        onPlayPause()
    }

    open fun doPlayResume() {
        if (mIsEnable.get()) {
            getPlayer().play()
            onPlayResume()
        }
    }

    open fun playToggle() {
        if (getPlayer().isPlaying()) doPlayPause() else doPlayResume()
    }

    open fun onPlayPause() {
    }

    open fun onPlayResume() {
    }

    override fun onResume() {
        super.onResume()
        mIsEnable.set(true)
        startPlay()
    }

    override fun onPause() {
        super.onPause()
        mIsEnable.set(false)
        doPlayPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getPlayer().release()
    }

    override fun onEventPlayProgress(progress: Int, duration: Int, playableDurationMs: Int) {
        getController()?.let {
            it.max = duration
            it.secondaryProgress = playableDurationMs
            it.progress = progress
        }
    }

    override fun onEventPlayBegin() {
    }

    override fun onEventPlayEnd() {
        // Asks the player to play again after the end, but only while the fragment is between
        // onResume and onPause.
        doPlayResume()
    }

    override fun onEventPlayPrepared() {
        // Runs on the UI thread because it updates the SeekBar and the flags that startPlay reads.
        requireActivity().runOnUiThread {
            getController()?.let {
                it.max = getPlayer().getDuration()
                it.progress = 0
            }
            mIsPreparedPlay = true
            if(mIsStartPlay)doPlayResume()
        }
    }

    override fun onEventPlayError(error: String) {
    }

    override fun onEventRecvFristIFrame() {
    }

    override fun onEventPlayLoading() {
    }

    override fun onEventPlayLoadingEnd() {
    }

}

/*
 * Shows an image or animation loaded with Glide for a given time, then hides the view again. Each
 * playAnime call runs on one scheduled background thread, where it resets the remaining time and
 * starts a repeating 200 ms countdown if none is running. The countdown subtracts one interval per
 * tick and, at zero or below, cancels itself and hides the view. Visibility and image changes are
 * posted back to the UI thread, and a new call while one is showing restarts the countdown with
 * the new duration.
 */
package com.obtarel.livelibrary.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Desction:礼物动效
 */
class LiveAnimeView : AppCompatImageView {

    companion object {
        /**
         * Both the delay between countdown ticks and the amount taken off the remaining time on
         * each tick.
         */
        const val ANIME_SCAN_TIMEMILLIS = 200L
    }

    private var mIsDestroyed = false
    private var mIsPlaying = false

    /**
     * One thread runs both the playAnime reset and the countdown ticks in turn; DiscardPolicy
     * drops tasks sent after shutdown instead of throwing.
     */
    private val mDataExecutor: ScheduledExecutorService = ScheduledThreadPoolExecutor(1, ThreadPoolExecutor.DiscardPolicy())
    private var mSchedule: ScheduledFuture<*>? = null
    /**
     * Remaining display time; for example, 1000 ms passes through 800, 600, 400, 200 and 0, so the
     * view hides on the fifth tick, about one second after the start.
     */
    private var mAnimeTime: Long = 0L
    private lateinit var mContext: Context



    constructor(context: Context) : super(context) {
        this.mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.mContext = context
        init()
    }

    fun init() {
        // Stays hidden until playAnime makes it visible.
        visibility = View.GONE
    }

    fun setDestroyed() {
        mIsDestroyed = true
    }

    private fun isDestroyed(): Boolean {
        // True once setDestroyed was called or once the hosting Activity is destroyed.
        return mIsDestroyed || mContext is Activity && (mContext as Activity).isDestroyed
    }

    // The screen is gone (not just the view moved to another parent): the thread ends, and work sent later is dropped
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isDestroyed()) mDataExecutor.shutdownNow()
    }

    private fun checkAnimeTimeout() {
        mAnimeTime -= ANIME_SCAN_TIMEMILLIS
        if (mAnimeTime <= 0) {
            // With false, a tick that is already running finishes; the future then reports
            // cancelled, so the next playAnime schedules a new countdown.
            mSchedule?.cancel(false)
            post {
                visibility = View.GONE
            }
        }
    }

    /**
     * 播放动画
     */
    fun playAnime(animeUrl:String,delayMillis: Long){
        mDataExecutor.execute {
            mAnimeTime = delayMillis
            // Reuses a live countdown so repeated plays share one timer and only reset mAnimeTime.
            if (mSchedule == null || mSchedule?.isCancelled!! || mSchedule?.isDone!!) {
                mSchedule = mDataExecutor.scheduleWithFixedDelay(
                    {
                        checkAnimeTimeout()
                    },
                    ANIME_SCAN_TIMEMILLIS,
                    ANIME_SCAN_TIMEMILLIS,
                    TimeUnit.MILLISECONDS
                )
            }
            post {
                visibility = View.VISIBLE
                Glide.with(mContext).load(animeUrl).into(this)
            }
        }
    }

    fun playAnime(animeUrlList:List<String?>,delayMillis: Long){
        // Plays the first entry that is neither null nor blank; an empty or all-blank list does
        // nothing.
        animeUrlList.firstOrNull { !it.isNullOrBlank() }?.let { playAnime(it, delayMillis) }
    }
}

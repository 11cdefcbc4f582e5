/*
 * Shows short text notices in a banner that starts hidden. Each message is queued on one
 * background thread, which posts the text and visibility changes to the UI thread and sleeps in
 * between, so notices appear one at a time.
 */
package com.obtarel.livelibrary.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.obtarel.livelibrary.R
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor

class LiveNotifyView : FrameLayout {
    constructor(context: Context): super(context) {
        mContext = context
        init()
    }
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        mContext = context
        init()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    private fun init() {
        View.inflate(mContext, R.layout.view_live_notify, this)
        visibility = View.GONE
    }

    private lateinit var mContext: Context
    internal var mDismissDelayMillis = 3000L

    /**
     * One worker thread runs messages in arrival order; DiscardPolicy silently drops tasks
     * submitted after shutdown instead of throwing.
     */
    private val executor = ScheduledThreadPoolExecutor(1, ThreadPoolExecutor.DiscardPolicy())
    internal fun applyData(text: String) {
        val textView = findViewById<TextView>(R.id.mText)
        textView.text = text
    }

    // The screen is gone (not just the view moved to another parent): the thread ends, and work sent later is dropped
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if ((mContext as? Activity)?.isDestroyed == true) executor.shutdownNow()
    }

    /**
     * Queued messages still run afterwards and make the banner visible again.
     */
    fun stopNotify() {
        visibility = View.GONE
    }

    // Messages are shown one after another, each for mDismissDelayMillis
    fun onNotifyMessage(notifyMsg: String) {
        executor.execute {
            post {
                applyData(notifyMsg)
                visibility = View.VISIBLE
            }
            // The sleep blocks the worker, so the next message waits; with 3000 ms, a second
            // message shows at about 3 s and hides at about 6 s.
            Thread.sleep(mDismissDelayMillis)
            post {
                visibility = View.GONE
            }
        }
    }
}

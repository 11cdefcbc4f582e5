/*
 * Shows an entry banner for users joining a live room. The banner starts hidden, and each
 * onUserEnter call queues a job on a one-thread executor. The job posts UI changes to the view's
 * main-thread queue, fills the banner through applyData, and sleeps on the worker thread before
 * hiding it, so entries show one after another. When the view detaches and its Activity is
 * destroyed, the executor is shut down.
 */
package com.obtarel.livelibrary.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obtarel.baselibrary.ext.loader
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.LiveUserBean
import com.makeramen.roundedimageview.RoundedImageView
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ScheduledExecutorService

class LiveEnterView : FrameLayout {

    private lateinit var mContext: Context
    /**
     * How long each user's banner stays on screen, in milliseconds.
     */
    private var mDismissDelayMillis = 1000L

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        init()
    }

    private fun init() {
        inflate(mContext, R.layout.view_live_enter, this)
        visibility = View.GONE
    }

    fun applyData(user: LiveUserBean) {
        user.userImg.loader(findViewById<RoundedImageView>(R.id.mHeaderImage))
        // A grade of 0 hides the level badge. Any other grade is shown as its number.
        if (user.grade == 0) {
            findViewById<TextView>(R.id.mLevelText).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.mLevelText).apply {
                visibility = View.VISIBLE
                text = user.grade.toString()
            }
        }
        // Guard values 1 and 2 share one icon, 3 uses another, and any other value hides the icon.
        when (user.guard) {
            1, 2 -> findViewById<ImageView>(R.id.mGuardImage).apply {
                visibility = View.VISIBLE
                setImageResource(R.drawable.icon_shou_2)
            }
            3 -> findViewById<ImageView>(R.id.mGuardImage).apply {
                visibility = View.VISIBLE
                setImageResource(R.drawable.icon_shou)
            }
            else -> findViewById<ImageView>(R.id.mGuardImage).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.mGoodNumberImage).visibility =
            if (user.goodNumber.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.mNameText).text = user.name
    }

    /**
     * A single worker thread runs the queued jobs one at a time, in the order they were sent.
     */
    private val executor: ScheduledExecutorService = ScheduledThreadPoolExecutor(1, ThreadPoolExecutor.DiscardPolicy())
    fun onUserEnter(user: LiveUserBean) {
        executor.execute {
            post {
                visibility = View.VISIBLE
                applyData(user)
            }
            // The sleep blocks the worker thread, not the UI. The next job cannot start until this
            // delay ends.
            Thread.sleep(mDismissDelayMillis)
            post {
                visibility = View.GONE
            }
        }
    }

    // The screen is gone (not just the view moved to another parent): the thread ends, and work sent later is dropped
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A context that is not an Activity casts to null, so the executor is left running.
        if ((mContext as? Activity)?.isDestroyed == true) executor.shutdownNow()
    }

    /**
     * The banner stays visible for the whole list and switches data every delay, so three users
     * keep it up for about three delays. An empty list shows it and then hides it at once.
     */
    fun onUserEnter(userList: List<LiveUserBean>) {
        executor.execute {
            post {
                visibility = View.VISIBLE
            }
            userList.forEach {
                post {
                    applyData(it)
                }
                Thread.sleep(mDismissDelayMillis)
            }
            post {
                visibility = View.GONE
            }
        }
    }


}

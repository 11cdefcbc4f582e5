/*
 * Overlays a fixed safety notice that blinks on a timer: it shows for 10 seconds, hides for 60,
 * and repeats while the host activity lives. If its context is a LifecycleOwner, resume starts the
 * loop and pause cancels it, so each resume restarts the cycle from the visible phase. The loop
 * runs as a coroutine on the IO dispatcher and posts each visibility change back to the view.
 */
package com.obtarel.livelibrary.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.obtarel.livelibrary.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import luyao.util.ktx.ext.dp2px

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class LiveWarningView(
    val mContext: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(mContext, attrs, defStyleAttr), LifecycleObserver {

    companion object {
        const val DURATION_DISPLAY = 10000L
        const val INTERVAL_DISPLAY = 60000L
        const val WARNING = "欢迎来到直播间！本平台严禁未成年人进行直播或打赏，请大家共同遵守监督。直播间内严禁出现违法违规、低俗色情、吸烟酗酒等内容，若有违规行为请及时举报，如主播在直播过程中以陪玩、送礼等方式进行诱导打赏、私下交易，请谨慎判断，以防人身或财产损失，请注意财产安全，谨防网络诈骗。"
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private val mTextView = TextView(mContext).apply {
        setPadding(dp2px(10), dp2px(5),dp2px(10),dp2px(5))
        backgroundResource = R.drawable.bg_4d000000_5
        textColor = Color.parseColor("#80DEEA")
        textSize = 11f
        text = WARNING
    }

    private var mJob: Job? = null
    private var mIsDestroyed = false

    init {
        visibility = View.GONE
        (mContext as? LifecycleOwner)?.lifecycle?.addObserver(this)
        addView(mTextView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        startPlay()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        stopPlay()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }

    fun startPlay() {
        // Cancelling any previous job first keeps at most one loop running, even after repeated
        // resumes.
        stopPlay()
        mJob = CoroutineScope(Dispatchers.IO).launch {
            // Each pass lasts DURATION_DISPLAY plus INTERVAL_DISPLAY, 10000 + 60000 = 70000 ms;
            // cancelling the job ends the loop at either delay.
            while (!isDestroyed()) {
                post {  visibility = View.VISIBLE }
                delay(DURATION_DISPLAY)
                post {  visibility = View.GONE }
                delay(INTERVAL_DISPLAY)
            }
        }
    }

    fun stopPlay() {
        mJob?.cancel()
        visibility = View.INVISIBLE
    }

    private fun isDestroyed(): Boolean {
        // Counts as destroyed once the flag is set or the context is an Activity reported
        // destroyed; a context that is not an Activity depends only on the flag.
        return mIsDestroyed || (mContext as? Activity)?.isDestroyed == true
    }
}

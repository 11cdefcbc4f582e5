/*
 * Shows a link-mic PK panel over a player: both streamers' scores as a progress bar, a countdown,
 * and result images once the countdown reaches zero. Events from onPKEvent and the once-a-second
 * tick in onTimeChanged both run on one single-thread scheduled executor, so mPKEvent, mPKUser and
 * mLastEventTime are only written there, and each UI change is posted to the main thread. The tick
 * starts lazily on the first event and keeps decrementing the cached event's time. On a measure
 * pass with a nonzero width, the view rescales itself and the inner screen frame once from a
 * 750-wide design. clear() hides the panel and drops the cached state.
 */
package com.obtarel.livelibrary.widget.live.player

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.minuteFormat
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.IMPKEvent
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.bean.PKEvent
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.view_player_pk.view.*
import luyao.util.ktx.ext.dp2px

class PlayerPKView : FrameLayout {

    private lateinit var mContext: Context

    /**
     * The single worker runs onPKEvent's work, clear's reset and every tick in turn, which is what
     * lets the shared fields go without locking.
     */
    private val mDataExecutor: ScheduledExecutorService by lazy {
        ScheduledThreadPoolExecutor(1, ThreadPoolExecutor.DiscardPolicy())
    }

    /**
     * Creating this value starts the ticker, with the first run one second later; it is cancelled
     * only by the executor shutdown in onDetachedFromWindow.
     */
    private val mTimeSchedule: ScheduledFuture<*> by lazy {
        //每1000毫秒执行一次
        mDataExecutor.scheduleAtFixedRate({
            onTimeChanged()
        }, 1, 1, TimeUnit.SECONDS)
    }

    /**
     * Set once resizeView has run, so the rescale happens a single time even though onMeasure
     * calls it on every pass.
     */
    private var mIsResize = false

    /**
     * PK事件
     */
    private var mPKEvent: PKEvent? = null

    /**
     * User from the latest event; the info-block click hands it to the listener, and nothing is
     * sent while it is null.
     */
    private var mPKUser: LiveUserBean? = null

    /**
     * 记录上次倒计时时间，主要用于减少ui更新频率
     */
    private var mLastEventTime: Long = 0

    private var mListener: PKListener? = null

    interface PKListener {
        fun onUserClick(user: LiveUserBean)
    }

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

    /**
     * Every constructor stores mContext first, because inflate here needs it; the panel starts
     * hidden until an event shows it.
     */
    private fun init() {
        inflate(mContext, R.layout.view_player_pk, this)
        visibility = View.GONE
        mPkLiverInfo.singleClick {
            mPKUser?.let { user ->
                mListener?.onUserClick(user)
            }
        }
    }

    /**
     * 显示PK进度
     */
    private fun displayPKProgressView() {
        mPKStopCover.visibility = View.VISIBLE
        mPKStopButton.visibility = View.VISIBLE
        mProgressLayout.visibility = View.VISIBLE
    }

    /**
     * 隐藏PK进度
     */
    private fun hidePKProgressView() {
        // INVISIBLE keeps the progress area's space in the layout, unlike the result images, which
        // go GONE.
        mPKStopCover.visibility = View.INVISIBLE
        mPKStopButton.visibility = View.INVISIBLE
        mProgressLayout.visibility = View.INVISIBLE
    }

    /**
     * 显示PK结果
     */
    private fun displayPKResultView() {
        mPKSubResultImg.visibility = View.VISIBLE
        mPKMainResultImg.visibility = View.VISIBLE
    }

    /**
     * 隐藏PK结果
     */
    private fun hidePKResultView() {
        mPKSubResultImg.visibility = View.GONE
        mPKMainResultImg.visibility = View.GONE
    }

    fun setListener(listener: PKListener) {
        mListener = listener
    }

    // The screen is gone (not just the view moved to another parent): the tick and the thread end, and work sent later is dropped
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // If mContext is not itself an Activity, the cast yields null and the executor keeps
        // running.
        if ((mContext as? Activity)?.isDestroyed == true) mDataExecutor.shutdownNow()
    }

    fun clear() {
        // The reset is queued on the executor so it lands after any event already queued there;
        // the hide itself happens at once on the calling thread.
        mDataExecutor.execute {
            mPKEvent = null
            mPKUser = null
        }
        visibility = View.GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        resizeView()
    }

    private fun resizeView() {
        // width stays 0 until the first layout, so the rescale waits for a later measure pass.
        if (!mIsResize && width != 0) {
            //播放器View做大小调整
            mIsResize = true
            //按750宽度的设计稿缩放
            val scale = width.toFloat() / 750
            // E.g. width 1080 gives scale 1.44, so resize(1334) = 1920 and resize(500) = 720,
            // since toInt truncates.
            val resize = { value: Int -> (value * scale).toInt() }
            val lp = layoutParams ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            // Inside this class LayoutParams means FrameLayout.LayoutParams; params of any other
            // type are left unchanged, and because mIsResize is already true, no retry happens.
            when (lp) {
                is LayoutParams -> {
                    lp.gravity = Gravity.CENTER_VERTICAL
                    lp.height = resize(1334)
                    layoutParams = lp
                }
            }

            //屏幕框布局尺寸
            val screenLayoutParams =
                mScreenLayout.layoutParams
                    ?: ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)

            when (screenLayoutParams) {
                is ConstraintLayout.LayoutParams -> {
                    screenLayoutParams.height = resize(500)
                    screenLayoutParams.topMargin = resize(320)
                    // The bottom margin uses fixed dp rather than the design scale.
                    screenLayoutParams.bottomMargin = dp2px(23)
                    mScreenLayout.layoutParams = screenLayoutParams
                }
            }
        }

    }

    fun onPKEvent(data: IMPKEvent) {
        // Reading the lazy value starts the tick on the first event; later reads do nothing.
        mTimeSchedule
        mDataExecutor.execute {

            //时间校验
            mLastEventTime = System.currentTimeMillis()

            //事件
            val user = data.user
            val event = data.event

            //缓存数据
            mPKEvent = event
            mPKUser = user

            // UI work must run on the main thread; event and user are captured locals, so a later
            // clear() does not change what this block shows.
            post {

                if (event.isLinkMic) {
                    //连麦使用副视图
                    user.userImg.loader(mPKSubLiverHeadImg)
                    mPKSubLiverName.text = user.name
                    mPKSubLiverId.text = "ID: ${user.id}"
                    if (event.isPK) {
                        //PK过程
                        displayPKProgressView()
                        // Result mode means the countdown is exactly zero; the main and sub images
                        // swap depending on isWin.
                        if (event.isResult()) {
                            //结果显示
                            displayPKResultView()

                            //主播结算
                            if (event.isWin()) {
                                mPKMainResultImg.setImageResource(R.drawable.icon_sl)
                                mPKSubResultImg.setImageResource(R.drawable.icon_sb)
                            } else {
                                mPKMainResultImg.setImageResource(R.drawable.icon_sb)
                                mPKSubResultImg.setImageResource(R.drawable.icon_sl)
                            }

                            //计时显示
                            mPKStopTimer.text = "结束"
                        } else {
                            //结果隐藏
                            hidePKResultView()

                            //计时显示
                            mPKStopTimer.text = event.time.minuteFormat()
                        }

                        //刷新进度
                        updateProgress(event)
                    } else {
                        //隐藏结果
                        hidePKResultView()

                        //隐藏进度
                        hidePKProgressView()
                    }
                    visibility = View.VISIBLE
                } else {
                    //不是连麦，不显示
                    visibility = View.GONE
                }

            }

        }
    }

    fun onTimeChanged() {
        val event = mPKEvent
        if (null != event && event.isLinkMic) {
            // The count stops at zero, and reaching zero only changes the timer text: the result
            // images and the end label are set only in onPKEvent when the next event arrives.
            if (event.isPK && event.time != 0) {
                //进度
                event.let {
                    it.time -= 1
                    //通知主线程
                    val current = System.currentTimeMillis()
                    //通知事件超过1s，则更新
                    if (current - mLastEventTime >= 1000) {
                        // onPKEvent also stamps mLastEventTime, so a tick less than 1 s after an
                        // event skips its text update, though the decrement still happens.
                        mLastEventTime = current
                        post {
                            mPKStopTimer.text = it.time.minuteFormat()
                        }
                    }
                }
            }
        }
    }

    private fun updateProgress(pkEvent: PKEvent) {
        val left = pkEvent.left
        val right = pkEvent.right
        val total = left + right
        //记录主播的得分
        mMainProgress.text = left.toString()
        mSubProgress.text = right.toString()
        //处理视图显示
        if (total == 0) {
            mProgressBar.max = 10
            mProgressBar.progress = 5
        } else {
            mProgressBar.max = total
            mProgressBar.progress = left
        }
    }

    fun PKEvent.isWin(): Boolean {
        // A tie counts as a win, so it gets the same images as a main-side win.
        return this.left >= this.right
    }

    fun PKEvent.isResult(): Boolean {
        // True only once a link-mic PK's time is exactly zero.
        return isLinkMic && isPK && time == 0
    }

}

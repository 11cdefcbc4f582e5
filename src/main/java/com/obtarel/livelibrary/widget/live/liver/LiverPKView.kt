/*
 * A FrameLayout shows the score bar, countdown and win/lose images for a PK round during a mic
 * link, keeping all round state in one PKEvent that it changes in place. Callers drive it: the
 * link methods toggle visibility, startPK and stopPK begin and reset a round, the ticket methods
 * add gift values, and onTimeChanged advances one tick per call. After each state change the same
 * event object goes to the listener. When time reaches zero, the result stays up for
 * PK_RESULT_DURATION ticks before the round resets and onPKFinish fires.
 */
package com.obtarel.livelibrary.widget.live.liver

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.obtarel.baselibrary.ext.minuteFormat
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.PKEvent
import kotlinx.android.synthetic.main.view_liver_pk.view.*

class LiverPKView : FrameLayout {

    // Ticks left for showing the result once time hits zero; clear restores it.
    private var mResultDisplayTime = PK_RESULT_DURATION
    private lateinit var mContext: Context
    // The event getter and the listener both receive this same object, so they see every later
    // change to it.
    private val mPKEvent = PKEvent(false, false, 0, 0, PK_DURATION)

    companion object {
        const val PK_RESULT_DURATION = 5
        const val PK_DURATION = 300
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

    private var mListener: PKEventListener? = null

    private fun init() {
        inflate(mContext, R.layout.view_liver_pk, this)
        visibility = View.GONE
        // Stopping during the result time just closes the PK; before that the listener ends it.
        mPKStopButton.singleClick {
            mListener?.cancelPK(mPKEvent.isResult())
        }
    }

    fun setListener(listener: PKEventListener) {
        mListener = listener
    }

    // PKEvent.clear leaves isLinkMic untouched, so a reset keeps the link state. It also hides the
    // PK controls and re-centres the bar.
    fun clear() {
        mPKEvent.clear()
        mResultDisplayTime = PK_RESULT_DURATION
        mPKSubResultImg.visibility = View.GONE
        mPKMainResultImg.visibility = View.GONE
        mPKStopCover.visibility = View.INVISIBLE
        mPKStopButton.visibility = View.INVISIBLE
        mProgressLayout.visibility = View.INVISIBLE
        updateProgress(mPKEvent)
    }

    fun startLinkMic() {
        mPKEvent.isLinkMic = true
        clear()
        visibility = View.VISIBLE
        sendPKEvent()
    }

    fun stopLinkMic() {
        mPKEvent.isLinkMic = false
        visibility = View.GONE
        sendPKEvent()
    }

    fun startPK() {
        // The view is cleared before isPK is set, because clear would turn isPK back to false.
        clear()
        mPKEvent.isPK = true
        mPKStopCover.visibility = View.VISIBLE
        mPKStopButton.visibility = View.VISIBLE
        mProgressLayout.visibility = View.VISIBLE
        sendPKEvent()
    }

    fun stopPK() {
        clear()
        sendPKEvent()
    }

    fun onSelfTicket(giftPrice: Int) {
        if (mPKEvent.isPK) {
            mPKEvent.left += giftPrice
            updateProgress(mPKEvent)
        }
    }


    fun onAnchorTicket(giftPrice: Int) {
        if (mPKEvent.isPK) {
            mPKEvent.right += giftPrice
            updateProgress(mPKEvent)
        }
    }

    private fun sendPKEvent() {
        mListener?.sendPKEvent(mPKEvent)
    }

    val event: PKEvent get() = mPKEvent

    // Trace: time counts down from 300, one step per call, until it reaches 0 and isResult turns
    // true. The next five calls lower mResultDisplayTime from 5 to 0 and show the result. The
    // sixth call stops the PK. View updates are posted so that they run on the view's thread.
    fun onTimeChanged() {
        val event = mPKEvent
        if (event.isLinkMic) {
            if (event.isPK) {
                if (!event.isResult()) {
                    post {
                        mPKStopTimer.text =
                            minuteFormat(
                                event.time
                            )
                    }
                    event.time--
                } else {
                    if (mResultDisplayTime == 0) {
                        post {
                            stopPK()
                            mListener?.onPKFinish()
                        }
                    } else {
                        mResultDisplayTime--
                        post {
                            onPKResult(event.isWin())
                        }
                    }
                }
            }
            // While linked, the event is sent on every tick, even when no PK is running.
            sendPKEvent()
        }
    }

    // The main and sub images swap drawables according to the outcome.
    internal fun onPKResult(isWin: Boolean) {
        mPKStopTimer.text =
            "\u7ed3\u675f"
        if (isWin) {
            mPKMainResultImg.setImageResource(R.drawable.icon_sl)
            mPKSubResultImg.setImageResource(R.drawable.icon_sb)
        } else {
            mPKMainResultImg.setImageResource(R.drawable.icon_sb)
            mPKSubResultImg.setImageResource(R.drawable.icon_sl)
        }
        mPKSubResultImg.visibility = View.VISIBLE
        mPKMainResultImg.visibility = View.VISIBLE
    }

    fun PKEvent.clear() {
        isPK = false
        left = 0
        right = 0
        time = PK_DURATION
    }

    fun PKEvent.isWin(): Boolean {
        // A tie counts as a win: with left 10 and right 10 this returns true.
        return left >= right
    }

    fun PKEvent.isResult(): Boolean {
        // Only onTimeChanged lowers time, so this turns true only after a full countdown.
        return isLinkMic && isPK && time == 0
    }

    private fun updateProgress(event: PKEvent) {
        val selfTicketPrice = event.left
        val anchorTicketPrice = event.right
        val sum = selfTicketPrice + anchorTicketPrice
        mMainProgress.text = "$selfTicketPrice"
        mSubProgress.text = "$anchorTicketPrice"
        // When there are no tickets, a 5 of 10 bar keeps it centred. With left 30 and right 10,
        // max is 40 and progress is 30.
        if (sum == 0) {
            mProgressBar.max = 10
            mProgressBar.progress = 5
        } else {
            mProgressBar.max = sum
            mProgressBar.progress = selfTicketPrice
        }
    }

    interface PKEventListener {
        fun sendPKEvent(pkEvent: PKEvent)
        /**
         * isOver carries isResult(), so the listener can tell an early stop from a close during
         * the result time.
         */
        fun cancelPK(isOver: Boolean)
        fun onPKFinish()
    }
}

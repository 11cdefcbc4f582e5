/*
 * Single-line notice ticker. addNotice replaces the list and shows the first title. With more than
 * one notice, a Runnable moves on to the next title every 3000 ms and wraps at the end. A click
 * reports the index and notice currently shown.
 */
package com.obtarel.model_home.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.obtarel.model_home.http.NoticeListBean

/**
 * Rolling notice line: shows one notice title at a time and moves to the next every few seconds;
 * a tap reports the notice shown.
 */
class NoticeViewSystem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface OnNoticeClickListener {
        fun onNoticeClick(position: Int, bean: NoticeListBean)
    }

    private val notices = mutableListOf<NoticeListBean>()
    private var current = 0
    private var listener: OnNoticeClickListener? = null
    private val roll = Runnable { show(current + 1) }

    init {
        setOnClickListener {
            notices.getOrNull(current)?.let { listener?.onNoticeClick(current, it) }
        }
    }

    fun addNotice(list: List<NoticeListBean>) {
        notices.clear()
        notices.addAll(list)
        show(0)
    }

    fun setOnNoticeClickListener(l: OnNoticeClickListener) {
        listener = l
    }

    private fun show(index: Int) {
        // Cancelling first means at most one roll is ever queued, even when addNotice is called
        // mid-cycle.
        removeCallbacks(roll)
        if (notices.isEmpty()) {
            text = ""
            return
        }
        // The modulo wraps past the end: with 3 notices, index 3 shows notice 0.
        current = index % notices.size
        text = notices[current].title
        if (notices.size > 1) postDelayed(roll, 3000)
    }

    override fun onDetachedFromWindow() {
        // Stops the rolling once the view leaves the window.
        removeCallbacks(roll)
        super.onDetachedFromWindow()
    }
}

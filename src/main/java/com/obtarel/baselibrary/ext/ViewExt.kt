package com.obtarel.baselibrary.ext

import android.os.SystemClock
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.obtarel.baselibrary.BaseApp
import kotlin.math.abs

/**
 * A click listener that ignores clicks coming less than interval ms after the last one it ran.
 */
fun <V : View> V.singleClick(interval: Long = 500, action: () -> Unit) {
    var last: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == null || now - last!! >= interval) {
            last = now
            action()
        }
    }
}

/**
 * Inflates this layout with the app context, without a parent.
 */
fun @receiver:LayoutRes Int.loadView(): View = LayoutInflater.from(BaseApp.instance).inflate(this, null)

/**
 * Detaches this view from its parent, if it has one.
 */
fun View.removeParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * Runs action when the view is flung to the right (a mostly horizontal swipe). Other touches, clicks
 * included, go on as usual.
 */
fun View.onSlideRight(action: () -> Unit) {
    val minDistance = 50 * resources.displayMetrics.density
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y
            if (dx > minDistance && abs(dx) > abs(dy)) {
                action()
                return true
            }
            return false
        }
    })
    setOnTouchListener { _, event -> detector.onTouchEvent(event) }
}

/**
 * The colour of this colour resource id.
 */
val Int.color: Int
    get() = BaseApp.instance.resources.getColor(this)

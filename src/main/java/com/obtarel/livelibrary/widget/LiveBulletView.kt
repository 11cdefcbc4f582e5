/*
 * Draws scrolling comments, or bullets, that cross the view from right to left on three rotating
 * lines. Each message becomes a TextBullet that computes its position from the time since it was
 * created. DataManager adds and removes bullets on one background thread and then requests a
 * redraw. While any bullet exists, onDraw queues a refresh that drops expired bullets and asks for
 * the next frame, so the animation keeps running until the list is empty.
 */
package com.obtarel.livelibrary.widget

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.obtarel.livelibrary.bean.LiveUserBean
import luyao.util.ktx.ext.dp2px
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor

/**
 * desc : 弹幕View
 */
class LiveBulletView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Vertical gap added between text lines.
     */
    private val dp5 by lazy { dp2px(5) }
    /**
     * Gets the destroyed check so refresh can empty the list once the Activity is gone.
     */
    private val mDataManager by lazy { DataManager({ isDestroyed() }) }
    private val mPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = dp2px(15).toFloat()
            setShadowLayer(2f, 1f, 1f, Color.BLACK)
        }
    }
    /**
     * Line for the next bullet, cycling 0, 1, 2.
     */
    private var mLine = 0

    private fun isDestroyed(): Boolean {
        val ctx = context
        return ctx is Activity && ctx.isDestroyed
    }

    interface Bullet {
        fun isDestroy(): Boolean
    }

    /**
     * One comment flying from the right edge to the left in BULLET_DURATION ms, on its own line.
     */
    inner class TextBullet(val text: String, private val line: Int) : Bullet {
        private val start = SystemClock.uptimeMillis()
        private val textWidth = mPaint.measureText(text)

        /**
         * Goes from width at the start to -textWidth at BULLET_DURATION; for example, width 1000,
         * textWidth 200, 3000 ms in: 1000 - 1200 * 3000 / 6000 = 400.
         */
        fun x(now: Long): Float = width - (width + textWidth) * (now - start) / BULLET_DURATION

        fun y(): Float = (line + 1) * (mPaint.textSize + dp5)

        /**
         * Expires exactly when x reaches -textWidth, that is, when the text has fully left the
         * view on the left.
         */
        override fun isDestroy(): Boolean = SystemClock.uptimeMillis() - start >= BULLET_DURATION
    }

    fun onBulletMessage(sender: LiveUserBean, text: String) {
        mDataManager.add(TextBullet("${sender.name}：$text", mLine))
        mLine = (mLine + 1) % BULLET_LINES
    }

    fun clear() {
        mDataManager.clear()
    }

    // The screen is gone (not just the view moved to another parent): the thread ends, and work sent later is dropped
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isDestroyed()) mDataManager.mExecutor.shutdown()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val now = SystemClock.uptimeMillis()
        val data = mDataManager.data
        // Iterating the copy-on-write list walks a snapshot, so changes on the background thread
        // during drawing do not disturb this loop.
        data.forEach {
            if (it is TextBullet) canvas.drawText(it.text, it.x(now), it.y(), mPaint)
        }
        // Moves on every frame while bullets fly; finished ones are dropped.
        if (data.isNotEmpty()) {
            mDataManager.refresh()
        }
    }

    /**
     * The default callback, postInvalidateOnAnimation, can be called from the background thread
     * and schedules onDraw for the next frame.
     */
    inner class DataManager(private val isDestroyed: () -> Boolean,val notifyDataSetChanged: () -> Unit = { postInvalidateOnAnimation() }){
        // Written on the executor thread, read by onDraw
        private val mData = CopyOnWriteArrayList<Bullet>()

        val data: List<Bullet> get() = mData

        // All list changes run on one background thread
        internal val mExecutor: ExecutorService = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), ThreadPoolExecutor.DiscardPolicy())

        fun add(bullet: Bullet) {
            mExecutor.execute {
                mData.add(bullet)
                notifyDataSetChanged()
            }
        }

        fun reset(data: List<Bullet>) {
            mExecutor.execute {
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }

        fun clear() {
            mExecutor.execute {
                mData.clear()
                notifyDataSetChanged()
            }
        }

        fun refresh() {
            mExecutor.execute {
                // Once the Activity is destroyed, the list is emptied and no redraw is requested,
                // which ends the frame loop.
                if (isDestroyed()) {
                    mData.clear()
                    return@execute
                }
                // If this empties the list, the next onDraw queues no further refresh and the loop
                // waits for the next add.
                mData.removeAll { it.isDestroy() }
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        const val BULLET_DURATION = 6000L
        const val BULLET_LINES = 3
    }
}

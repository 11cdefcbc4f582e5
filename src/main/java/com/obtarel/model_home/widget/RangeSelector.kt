/*
 * Lets the user pick a sub-range inside a fixed limit by dragging a left or right handle drawn
 * over a FrameLayout. Range values are used directly as horizontal pixel positions, shifted left
 * by an offset set from outside. On each draw the nested DrawHelper recomputes handle and bar
 * rectangles from the current range, limits, offset and size, and onTouchEvent hit-tests presses
 * against the rectangles from the latest draw. Pressing a handle fires onRangeClick, moving past
 * the touch slop drags that handle by pixel deltas under clamping, and release reports the final
 * inclusive range once.
 */
package com.obtarel.model_home.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import com.obtarel.model_home.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 范围选择控件
 * 支持未拖动(DRAG_ITEM_NONE),拖动左侧(DRAG_ITEM_LEFT)，拖动右侧(DRAG_ITEM_RIGHT)，支持 Offset，
 * 注意： 限制(Limit)表示总的范围，Range 表示子范围
 */
class RangeSelector @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Which handle the current gesture moves; set when a handle is pressed and reset to
     * DRAG_ITEM_NONE on release or cancel.
     */
    private var mDragItem = DRAG_ITEM_NONE
    private var mRangeLeft = 0
    private var mRangeRight = 100
    private var mLimitLeft = 0
    private var mLimitRight = 100

    /**
     * Pointer x of the previous event, so each move applies only the delta since the last one; it
     * is updated even while the gesture is still within the touch slop.
     */
    private var mLastX = 0
    /**
     * Pointer x at the press, used only to decide when movement has passed the touch slop.
     */
    private var mOriginX = 0
    private var mTouchSlop = 0

    private var mListener: OnRangeChangedListener? = null
    private var mDrawLeft: Bitmap? = null
    private var mDrawRight: Bitmap? = null
    private val mDrawHelper by lazy {
        DrawHelper()
    }

    /**
     * Subtracted from every drawn x position, so a positive offset moves the handles left; it
     * never changes mRangeLeft or mRangeRight.
     */
    private var mOffsetX = 0 // 位移支持
    private var mIsDragging = false

    /**
     * Attributes default to a 0..100 limit and range, and initRange runs with invalidate set to
     * false, so construction queues no redraw.
     */
    init {
        var rangeLeft = mRangeLeft
        var rangeRight = 100
        var limitLeft = mLimitLeft
        var limitRight = 100
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RangeSelector)
        val attrsCount = typedArray.indexCount
        for (i in 0 until attrsCount) {
            val attr = typedArray.getIndex(i)
            when (attr) {
                R.styleable.RangeSelector_limit_left -> limitLeft = typedArray.getInt(attr, limitLeft)
                R.styleable.RangeSelector_limit_right -> limitRight = typedArray.getInt(attr, limitRight)
                R.styleable.RangeSelector_range_left -> rangeLeft = typedArray.getInt(attr, rangeLeft)
                R.styleable.RangeSelector_range_right -> rangeRight = typedArray.getInt(attr, rangeRight)
            }
        }
        typedArray.recycle()
        initRange(rangeLeft, rangeRight, limitLeft, limitRight, invalidate = false)
        val res = resources
        //  剪辑图支持
        mDrawLeft = BitmapFactory.decodeResource(res, R.drawable.ugckit_ic_progress_left)
        mDrawRight = BitmapFactory.decodeResource(res, R.drawable.ugckit_ic_progress_right)
        mDrawHelper.setBitmap(mDrawLeft, mDrawRight)
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
        // FrameLayout, as a ViewGroup, skips onDraw by default, so without this call the handles
        // would never be painted.
        setWillNotDraw(false)
    }

    /**
     * Clamps to mLimitLeft..mRangeRight - 1, and the upper bound wins if the two cross; with
     * limits 0..100 and right at 100, -5 becomes 0 and 150 becomes 99.
     */
    private fun setRangeLeft(value: Int) {
        mRangeLeft = min(max(value, mLimitLeft), mRangeRight - 1)
    }

    /**
     * Clamps to mRangeLeft + 1..mLimitRight, and the lower bound wins if the two cross, so the
     * range never shrinks below one unit.
     */
    private fun setRangeRight(value: Int) {
        mRangeRight = max(min(value, mLimitRight), mRangeLeft + 1)
    }

    /**
     * Limits are set first so both setters clamp against them. Left starts at the new left limit,
     * so right is clamped against it, then left is clamped below the new right, so left < right
     * holds afterwards. By default the limits equal the given range.
     */
    fun initRange(left: Int, right: Int, min: Int = left, max: Int = right, invalidate: Boolean = true) {
        // For initRange(20, 80, 0, 100): left starts at 0, right becomes max(min(80, 100), 1) =
        // 80, then left becomes min(max(20, 0), 79) = 20.
        mLimitRight = max
        mLimitLeft = min
        mRangeLeft = min
        setRangeRight(right)
        setRangeLeft(left)
        if (invalidate) invalidate()
    }

    /**
     * Adds to the current offset and redraws, whereas setOffset replaces the offset.
     */
    fun addOffset(x: Int) {
        mOffsetX += x
        invalidate()
    }
    fun setOffset(x: Int) {
        mOffsetX = x
        invalidate()
    }

    fun setOnRangeChangedListener(listener: OnRangeChangedListener) {
        mListener = listener
    }

    /**
     * Handle rectangles are recomputed on every draw and touch hit-testing reads them, so presses
     * are tested against the positions last painted.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mDrawHelper.drawWithOffset(canvas,
            mOffsetX,
            mRangeLeft,
            mRangeRight,
            mLimitLeft,
            mLimitRight,
            measuredWidth,
            measuredHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return super.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x.toInt()
                val y = event.y.toInt()
                mLastX = x
                mOriginX = x
                mIsDragging = false

                // A press is accepted only on a handle rectangle; returning false anywhere else
                // means this view receives no further events from that gesture.
                if (mDrawHelper.drawLeftRect.contains(x, y)) {
                    mDragItem = DRAG_ITEM_LEFT // hit left
                    mListener?.onRangeClick()
                } else if (mDrawHelper.drawRightRect.contains(x, y)) {
                    mDragItem = DRAG_ITEM_RIGHT
                    mListener?.onRangeClick()
                } else { // do nothing
                    return false
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x.toInt()
                // Once the pointer moves more than the slop from the press, the gesture counts as
                // a drag until release; with slop 8 and a press at 100, a move to 105 is ignored
                // and a later move to 110 applies a diff of 5, so the slop distance itself is
                // never applied.
                if (!mIsDragging && abs(mOriginX - x) > mTouchSlop) {
                    mIsDragging = true
                }
                var doInvalidate = false
                if (mIsDragging && mDragItem != DRAG_ITEM_NONE) {
                    val diff = x - mLastX
                    // Keeps a scrolling parent from intercepting the rest of the gesture once a
                    // drag has begun.
                    parent.requestDisallowInterceptTouchEvent(true)
                    if (DRAG_ITEM_LEFT == mDragItem) {
                        // The setters clamp each step, so a handle stops at its limit or one unit
                        // from the other handle; because mLastX still advances, reversing
                        // direction moves it again at once.
                        setRangeLeft(mRangeLeft + diff)
                        doInvalidate = true
                    } else if (DRAG_ITEM_RIGHT == mDragItem) {
                        setRangeRight(mRangeRight + diff)
                        doInvalidate = true
                    }
                }
                mLastX = x
                if (doInvalidate) {
                    invalidate()
                }
                // Moves that change nothing, including those before the slop is passed, return
                // false.
                return doInvalidate
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mLastX = 0
                mOriginX = 0
                mIsDragging = false
                parent.requestDisallowInterceptTouchEvent(false)
                // The final range is reported even when a handle was pressed and released without
                // moving.
                if (mDragItem != DRAG_ITEM_NONE) {
                    mDragItem = DRAG_ITEM_NONE
                    mListener?.onRangeChanged(mRangeLeft..mRangeRight)
                    return true
                }
            }
        }
        return false
    }


    /**
     * Returns the smallest argument, or 0 when called with none.
     */
    private fun min(vararg values: Int): Int {
        return values.minOrNull() ?: 0
    }

    /**
     * Returns the largest argument, or 0 when called with none.
     */
    private fun max(vararg values: Int): Int {
        return values.maxOrNull() ?: 0
    }


    /**
     * onRangeClick fires when a handle is pressed; onRangeChanged fires on release after a handle
     * gesture, with both ends of the range inclusive.
     */
    interface OnRangeChangedListener {
        fun onRangeClick()
        fun onRangeChanged(range: IntRange)
    }


    companion object {
        const val DRAG_ITEM_NONE = 0
        const val DRAG_ITEM_LEFT = 1
        const val DRAG_ITEM_RIGHT = 2
    }

    /**
     * Turns range values into on-screen rectangles for one draw and keeps them for hit-testing
     * until the next draw.
     */
    private class DrawHelper {
        private var drawBitmapLeft: Bitmap? = null
        private var drawBitmapRight: Bitmap? = null
        private val mPaint = Paint().apply {
            color = Color.RED
        }
        // 范围
        var drawRange: IntRange = 0..0
            private set
        var drawLeft: Int = 0
            private set
        var drawRight: Int = 0
            private set
        var drawLeftRect =  Rect()
            private set
        var drawRightRect =  Rect()
            private set
        var drawTopRect =  Rect()
            private set
        var drawBottomRect =  Rect()
            private set
        var isDrawLeft: Boolean = false
            private set
        var isDrawRight: Boolean = false
            private set
        var isDrawTopOrBottom: Boolean = false
            private set
        var drawOffset = 0
            private set

        /**
         * Handle width and bar thickness, in pixels.
         */
        private var mRectWidth = 30
        private var mRectHeight = 10

        var parentWidth = 0
            private set
        var parentHeight = 0
            private set
        var drawStart = 0
            private set
        var drawEnd = 0
            private set

        /**
         * Moves a rectangle built in range units into view coordinates by subtracting the offset.
         */
        private fun calc(rect: Rect) {
            rect.left -= drawOffset
            rect.right -= drawOffset
        }

        private fun draw(rect: Rect, canvas: Canvas) {
            canvas.drawRect(rect, mPaint)
        }

        private fun calc(
            offset: Int,
            left: Int,
            right: Int,
            lLimit: Int,
            rLimit: Int,
            measuredWidth: Int,
            measuredHeight: Int,
        ) {
            parentWidth = measuredWidth
            parentHeight = measuredHeight
            // calc
            drawOffset = offset
            // 防止拖在一起
            this.drawLeft = max(min(left, right - mRectWidth * 2), lLimit)
            this.drawRight = min(max(right, left + mRectWidth * 2), rLimit)
            drawStart = drawOffset
            drawEnd = drawStart + parentWidth
            // This is the visible window in range units; a handle is drawn only if its outer edge
            // falls inside it, but its rectangle is still computed and used for hit-testing.
            drawRange = drawStart..drawEnd
            this.isDrawLeft = drawRange.contains(drawLeft)
            this.isDrawRight = drawRange.contains(drawRight)
            // Bars are drawn when the handles are more than two widths apart and the left handle
            // ends before the window's end, or when the right handle starts after the window's
            // start.
            this.isDrawTopOrBottom = (drawRight > drawLeft + mRectWidth * 2 && drawLeft + mRectWidth < drawEnd)
                    || (drawRight - mRectWidth > drawStart)
            // The left handle spans drawLeft to drawLeft + width and the right handle spans
            // drawRight - width to drawRight, both at full height; the top and bottom bars fill
            // the gap between them and are mRectHeight tall.
            this.drawLeftRect = Rect().apply {
                this.left = drawLeft
                this.right = this.left + mRectWidth
                this.top = 0
                this.bottom = parentHeight
            }
            calc(drawLeftRect)
            this.drawRightRect = Rect().apply {
                this.right = drawRight
                this.left = this.right - mRectWidth
                this.top = 0
                this.bottom = parentHeight
            }
            calc(drawRightRect)
            this.drawTopRect = Rect().apply {
                this.left = drawLeft + mRectWidth
                this.right = drawRight - mRectWidth
                this.top = 0
                this.bottom = mRectHeight
            }
            calc(drawTopRect)
            this.drawBottomRect = Rect().apply {
                this.left = drawLeft + mRectWidth
                this.right = drawRight - mRectWidth
                this.bottom = parentHeight
                this.top = parentHeight - mRectHeight
            }
            calc(drawBottomRect)
        }

        fun setBitmap(left: Bitmap?, right: Bitmap?) {
            drawBitmapLeft = left
            drawBitmapRight = right
        }

        fun drawWithOffset(
            canvas: Canvas,
            offset: Int,
            left: Int,
            right: Int,
            lLimit: Int,
            rLimit: Int,
            measuredWidth: Int,
            measuredHeight: Int,
        ) {
            // calc
            calc(offset, left, right, lLimit, rLimit, measuredWidth, measuredHeight)
            // draw
            if (isDrawTopOrBottom) {
                draw(drawTopRect, canvas)
                draw(drawBottomRect, canvas)
            }
            // A bitmap is scaled to fill its handle rectangle; if decoding produced no bitmap, a
            // plain red rectangle is drawn instead.
            if (isDrawLeft) {
                drawBitmapLeft?.apply {
                    canvas.drawBitmap(this, null, drawLeftRect, mPaint)
                } ?: run {
                    draw(drawLeftRect, canvas)
                }
            }
            if (isDrawRight) {
                drawBitmapRight?.apply {
                    canvas.drawBitmap(this, null, drawRightRect, mPaint)
                } ?: run {
                    draw(drawRightRect, canvas)
                }
            }
        }
    }
}

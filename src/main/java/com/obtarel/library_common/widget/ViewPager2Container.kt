/*
 * Wraps a ViewPager2 that sits inside a scrolling parent and decides, gesture by gesture, whether
 * the parent may take touch events. onFinishInflate picks up the child pager.
 * onInterceptTouchEvent records the start point on ACTION_DOWN, compares displacement on each
 * ACTION_MOVE and, through the orientation-specific helpers, lets the parent take over when the
 * drag runs across the pager's axis or past its first or last page; otherwise it blocks the
 * parent. ACTION_UP lifts the block. The container never intercepts by itself; it only toggles the
 * parent's permission.
 */
package com.obtarel.library_common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * 包裹ViewPager2，处理其与父控件之间的滑动冲突
 */
class ViewPager2Container : FrameLayout {

    private var viewPager: ViewPager2? = null
    private var startX = 0 //起始x位置
    private var startY = 0 //起始y位置
    /**
     * Inverted on ACTION_DOWN: true, the default, leaves the parent free to intercept from the
     * down event, while false blocks it until the first move is judged.
     */
    private var disallowParentInterceptDownEvent = true

    constructor(context: Context) : super(context){
        this.mContext = context
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        this.mContext = context
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ){
        this.mContext = context
        init()
    }

    private lateinit var mContext: Context

    /**
     * 初始化
     */
    private fun init() {

    }

    /**
     * 获取被嵌套的ViewPager2
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only the first direct ViewPager2 child counts, and only at inflation; a pager added
        // later in code leaves viewPager null, which turns all handling off.
        children.firstOrNull { it is ViewPager2 }?.let {
            viewPager = it as ViewPager2
        }
    }

    /**
     * 没有ViewPager2或adapter时不处理
     * [userInputEnabled]为false视为禁止滚动
     * [itemCount]为1视为不可滚动
     */
    private val isNotNeedIntercept: Boolean
        get() {
            val viewPager = viewPager
            return viewPager == null || !viewPager.isUserInputEnabled ||
                    viewPager.adapter == null || 1 == viewPager.adapter?.itemCount
        }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Falls straight through when the pager can't or needn't scroll, leaving the parent's
        // permission untouched.
        if (isNotNeedIntercept) return super.onInterceptTouchEvent(ev)
        // Non-null here, since isNotNeedIntercept returned false, which requires a pager.
        val viewPager = viewPager!!
        val orientation = viewPager.orientation
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x.toInt()
                startY = ev.y.toInt()
                parent.requestDisallowInterceptTouchEvent(!disallowParentInterceptDownEvent)
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = ev.x.toInt()
                val endY = ev.y.toInt()
                // Absolute distances pick the dominant axis, and the helpers use the signed
                // differences for direction.
                val disX = abs(startX - endX)
                val disY = abs(startY - endY)
                when {
                    orientation == ViewPager2.ORIENTATION_HORIZONTAL -> {
                        onHorizontalActionMove(viewPager, endX, disX, disY)
                    }
                    orientation == ViewPager2.ORIENTATION_VERTICAL -> {
                        onVerticalActionMove(viewPager, endY, disX, disY)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            else -> {}
        }
        // The return value is FrameLayout's own; all steering happens through the parent calls
        // above.
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 处理水平滚动
     */
    private fun onHorizontalActionMove(viewPager: ViewPager2, endX: Int, disX: Int, disY: Int) {
        // Example: on item 0, a drag from x=100 to x=160 with 10px vertical drift gives disX 60 >
        // disY 10 and endX-startX = +60, so the parent may take over; the same drag on a middle
        // item keeps it blocked. Equal distances, such as no movement, change nothing.
        when {
            disX > disY -> {
                val currentItem = viewPager.currentItem
                val itemCount = viewPager.adapter!!.itemCount
                when {
                    currentItem == 0 && (endX - startX) > 0 -> {
                        parent.requestDisallowInterceptTouchEvent(false) //最左边 向右滑
                    }
                    currentItem == itemCount - 1 && (endX - startX) < 0 -> {
                        parent.requestDisallowInterceptTouchEvent(false) //最右边 继续向右滑
                    }
                    else -> {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            disY > disX -> {
                parent.requestDisallowInterceptTouchEvent(false) //上下滑动
            }
        }
    }

    /**
     * 处理垂直滚动
     */
    private fun onVerticalActionMove(viewPager: ViewPager2, endY: Int, disX: Int, disY: Int) {
        // Mirrors the horizontal case on the y axis: a dominant vertical drag stays with the
        // pager, except a downward drag on the first item or an upward drag on the last one.
        when {
            disY > disX -> {
                val currentItem = viewPager.currentItem
                val itemCount = viewPager.adapter!!.itemCount
                when {
                    currentItem == 0 && (endY - startY) > 0 -> {
                        parent.requestDisallowInterceptTouchEvent(false) //最上边 向下滑
                    }
                    currentItem == itemCount - 1 && (endY - startY) < 0 -> {
                        parent.requestDisallowInterceptTouchEvent(false) //最下边 继续向下滑
                    }
                    else -> {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            disX > disY -> {
                parent.requestDisallowInterceptTouchEvent(false) //左右滑动
            }
        }
    }

    /**
     * 是否拦截down事件的向上传递
     */
    @Suppress("unused")
    fun disallowParentInterceptDownEvent(disallowParentInterceptDownEvent: Boolean) {
        // Takes effect from the next ACTION_DOWN.
        this.disallowParentInterceptDownEvent = disallowParentInterceptDownEvent
    }

}

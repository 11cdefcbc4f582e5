// Stand-in for VerticalViewPager (served build uses support-library types): shows an androidx PagerAdapter's pages one above another, turns them with a vertical drag, keeps the current item and tells the listener and transformer when it changes.
package fr.castorflex.android.verticalviewpager

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /** Page objects from instantiateItem, by position. */
    private val pages = HashMap<Int, Any>()
    private var current = 0
    private var listener: ViewPager.OnPageChangeListener? = null
    private var transformer: ViewPager.PageTransformer? = null

    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            val adapter = adapter ?: return
            // Pages the adapter no longer has are dropped; the rest stay.
            for ((pos, page) in pages.entries.toList()) {
                if (adapter.getItemPosition(page) == PagerAdapter.POSITION_NONE) {
                    pages.remove(pos)
                    adapter.destroyItem(this@VerticalViewPager, pos, page)
                }
            }
            populate()
        }
    }

    var adapter: PagerAdapter? = null
        set(value) {
            field?.let { old ->
                old.unregisterDataSetObserver(observer)
                pages.forEach { (pos, page) -> old.destroyItem(this, pos, page) }
                pages.clear()
            }
            field = value
            current = 0
            value?.registerDataSetObserver(observer)
            populate()
        }

    /** Pages kept on each side of the current one. */
    var offscreenPageLimit = 1
        set(value) {
            field = maxOf(1, value)
            populate()
        }

    var currentItem: Int
        get() = current
        set(value) = setCurrentItem(value, false)

    fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        val count = adapter?.count ?: return
        val target = item.coerceIn(0, maxOf(0, count - 1))
        if (target != current) {
            current = target
            listener?.onPageSelected(target)
        }
        populate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        this.listener = listener
    }

    fun setPageTransformer(reverseDrawingOrder: Boolean, transformer: ViewPager.PageTransformer?) {
        this.transformer = transformer
        populate()
    }

    /** Makes the pages around the current one, drops the others, then shows where each page now is. */
    private fun populate() {
        val adapter = adapter ?: return
        val count = adapter.count
        if (current >= count) current = maxOf(0, count - 1)
        val range = maxOf(0, current - offscreenPageLimit)..minOf(count - 1, current + offscreenPageLimit)
        adapter.startUpdate(this)
        for (pos in pages.keys.toList()) {
            if (pos !in range) adapter.destroyItem(this, pos, pages.remove(pos)!!)
        }
        for (pos in range) {
            if (pos !in pages) pages[pos] = adapter.instantiateItem(this, pos)
        }
        pages[current]?.let { adapter.setPrimaryItem(this, current, it) }
        adapter.finishUpdate(this)
        requestLayout()
        transformer?.let { t ->
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                positionOf(child)?.let { t.transformPage(child, (it - current).toFloat()) }
            }
        }
    }

    private fun positionOf(child: View): Int? =
        pages.entries.firstOrNull { adapter?.isViewFromObject(child, it.value) == true }?.key

    /** Where a finger went down; a vertical drag past the touch slop is the pager's. */
    private var downY = 0f
    private var downX = 0f
    private val slop = ViewConfiguration.get(context).scaledTouchSlop

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
        }
        val dy = ev.y - downY
        return ev.actionMasked == MotionEvent.ACTION_MOVE && Math.abs(dy) > slop && Math.abs(dy) > Math.abs(ev.x - downX)
    }

    /** A drag over a quarter of the height turns to the next page (up) or the previous one (down). */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = ev.x; downY = ev.y }
            MotionEvent.ACTION_UP -> {
                val dy = ev.y - downY
                if (Math.abs(dy) > height / 4) setCurrentItem(current + if (dy < 0) 1 else -1, true)
            }
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
        val childWidth = MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, MeasureSpec.EXACTLY)
        val childHeight = MeasureSpec.makeMeasureSpec(height - paddingTop - paddingBottom, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(childWidth, childHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val pageHeight = b - t - paddingTop - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val top = paddingTop + ((positionOf(child) ?: current) - current) * pageHeight
            child.layout(paddingLeft, top, paddingLeft + child.measuredWidth, top + child.measuredHeight)
        }
    }
}

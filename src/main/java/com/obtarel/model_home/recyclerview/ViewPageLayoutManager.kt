/*
 * A linear layout manager that snaps to one item at a time and reports page events to an optional
 * listener. It records the sign of the last scroll delta to tell the release callback which way
 * the user moved. It also reports a settled page once scrolling stops with a single child on
 * screen. The child-attach listener is registered when the manager is attached to a RecyclerView,
 * so callbacks start only after that.
 */
package com.obtarel.model_home.recyclerview

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class ViewPageLayoutManager(context: Context) : LinearLayoutManager(context) {

    var mOnViewPagerListener: OnViewPagerListener? = null

    private val mPagerSnapHelper = PagerSnapHelper()

    /**
     * Holds the latest dy or dx; positive means scrolling toward later items.
     */
    private var mDrift = 0 // 位移，用来判断移动方向

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        mPagerSnapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // With one child, the view is the first one laid out; any later attach comes from
                // scrolling and reports the incoming position.
                if (childCount == 1) {
                    // 表示该View是第一次初始化，并非滑动进来的
                    mOnViewPagerListener?.onInitComplete()
                } else {
                    mOnViewPagerListener?.onPageSelect(getPosition(view))
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // isNext is true for forward scrolls and also when the last delta was zero.
                mOnViewPagerListener?.onPageRelease(mDrift >= 0, getPosition(view))
            }
        })
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        when (state) {
            // 当前滑动停止
            RecyclerView.SCROLL_STATE_IDLE -> {
                val count = childCount
                // More than one child means the snap has not fully settled, so nothing is
                // reported.
                if (1 == count) {
                    val view = mPagerSnapHelper.findSnapView(this)
                    if (null != view) {
                        val position = getPosition(view)
                        // For example, with 10 items, settling on position 9 reports isBottom as
                        // true.
                        mOnViewPagerListener?.onPageSelected(position, position == itemCount - 1)
                    }
                }
            }
        }
    }


    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Saved before delegating so detach callbacks during this scroll see the current
        // direction.
        mDrift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        mDrift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    /**
     * onPageRelease and onPageSelect have empty defaults; implementers must provide onInitComplete
     * and onPageSelected.
     */
    interface OnViewPagerListener {
        /**
         * 初始化完成
         */
        fun onInitComplete()

        /**
         * 释放当前位置的布局
         *
         * @param isNext   判断上下滑动
         * @param position 索引
         */
        fun onPageRelease(isNext: Boolean, position: Int) {}


        /**
         * 当前布局被选中
         *
         * @param isBottom 底部
         */
        fun onPageSelected(position: Int, isBottom: Boolean)

        /**
         * 选中当前页之前回调
         */
        fun onPageSelect(position: Int) {}
    }
}

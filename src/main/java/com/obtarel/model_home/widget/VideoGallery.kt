/*
 * Draws a horizontal strip of 75dp video thumbnails under a RangeSelector overlay and turns the
 * selected pixel range into a time range. setCount must be called first: it fixes the strip width
 * and the milliseconds-per-pixel scale, clears the thumbnails and resets the selector.
 * addThumbnail then appends frames one at a time. Each scroll delta of the strip is passed to the
 * selector, and the selector's range changes are multiplied by the scale and reported to the
 * listener.
 */
package com.obtarel.model_home.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.baselibrary.ext.safeGet
import luyao.util.ktx.ext.dp2px

/**
 * 视频相册
 */
open class VideoGallery : FrameLayout {

    companion object {
        private const val ITEM_VIEW_TYPE_DATA = 0x1003
        private const val ITEM_VIEW_TYPE_HEADER = 0x1001
        private const val ITEM_VIEW_TYPE_FOOTER = 0x1002
    }

    /**
     * Width of the header and footer spacer cells built in onCreateViewHolder.
     */
    protected val pxOfHalfScreen by lazy { dp2px(375) / 2 }
    /**
     * Side length of each thumbnail cell, and the width that each thumbnail adds to mTotalWidth.
     */
    protected val pxOf75dp by lazy { dp2px(75) }

    /**
     * 总共时常
     */
    protected var mDuration: Long = 0

    /**
     * 总共时长转像素比例：duration/px
     */
    protected var mScale: Float = 0f

    /**
     * 总宽度（像素）
     */
    protected var mTotalWidth: Int = 0

    protected lateinit var mRecycleView: RecyclerView
    protected lateinit var mRangeSelector: RangeSelector

    protected val mThumbAdapter: ThumbAdapter by lazy {  ThumbAdapter() }

    private var mTimeRangeListener: OnTimeRangeChangedListener? = null

    protected lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        initViews()
    }

    private fun initViews() {
        mRecycleView = RecyclerView(mContext).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            layoutParams =  LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            adapter =  mThumbAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Keeps the selector in step with the strip by moving its offset by the same
                    // dx that the strip scrolled.
                    mRangeSelector.addOffset(dx)
                }
            })
        }

        mRangeSelector = RangeSelector(mContext).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setOnRangeChangedListener(object : RangeSelector.OnRangeChangedListener {
                override fun onRangeChanged(range: IntRange) {
                    // The range ends are pixels along the whole strip. For example, with pxOf75dp
                    // = 150, 10 thumbnails give 1500 px, and a duration of 15000 ms gives a scale
                    // of 10, so the range 300..900 reports 3000..9000 ms.
                    val start = mScale * range.first
                    val end = mScale * range.last
                    // toLong truncates any fractional milliseconds.
                    mTimeRangeListener?.onTimeRangeChanged(start.toLong(), end.toLong())
                }

                override fun onRangeClick() {
                    mTimeRangeListener?.onTimeRangeClick()
                }

            })
        }

        addView(mRecycleView)
        addView(mRangeSelector)
    }

    /**
     * Only the thumbnails are cleared; the duration, scale and selector range set by setCount stay
     * as they were.
     */
    fun clearThumbnail(){
        mThumbAdapter.data.clear()
        mThumbAdapter.notifyDataSetChanged()
    }

    open fun setCount(count: Int, duration: Long) {
        this.mDuration = duration
        this.mTotalWidth = count * pxOf75dp
        // This is float division. With count 0 the width is 0, so the scale becomes Infinity, or
        // NaN when the duration is also 0.
        this.mScale = mDuration.toFloat() / mTotalWidth

        mThumbAdapter.data.clear()
        mThumbAdapter.notifyDataSetChanged()
        // The selectable range starts out covering the whole strip, from 0 to mTotalWidth.
        mRangeSelector.initRange(0, mTotalWidth)
    }

    /**
     * Thumbnails appear in call order; index and timeMs are stored but not used for ordering or
     * binding.
     */
    open fun addThumbnail(bmp: Bitmap, index: Int, timeMs: Long) {
        mThumbAdapter.data.add(Thumb(bmp, index, timeMs))
        // The last data index is also the adapter position, because no header item is counted.
        mThumbAdapter.notifyItemInserted(mThumbAdapter.data.size - 1)
    }

    fun setOnRangeChangedListener(listener: OnTimeRangeChangedListener?) {
        mTimeRangeListener = listener
    }

    interface OnTimeRangeChangedListener {
        fun onTimeRangeChanged(startTime: Long, endTime: Long)
        fun onTimeRangeClick()
    }

    protected data class Thumb(val bmp: Bitmap? = null, val index: Int, val timeMs: Long)

    protected class ThumbViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)
    protected class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    protected inner class ThumbAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val data = arrayListOf<Thumb>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == ITEM_VIEW_TYPE_HEADER || viewType == ITEM_VIEW_TYPE_FOOTER) {

                EmptyViewHolder(View(mContext).apply {
                    // A zero height makes these cells pure horizontal spacers.
                    layoutParams = RecyclerView.LayoutParams(pxOfHalfScreen, 0)
                })
            } else {
                ThumbViewHolder(ImageView(mContext).apply {
                    layoutParams = RecyclerView.LayoutParams(pxOf75dp, pxOf75dp)
                })
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ThumbViewHolder) {
                // Because countOfHAndF is 0, the adapter position is used directly as the data
                // index.
                data.safeGet(position)?.run {
                    this.bmp?.let { holder.image.setImageBitmap(it) }
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Every position reports the data type, so onCreateViewHolder always builds 75dp
            // thumbnail cells.
            return ITEM_VIEW_TYPE_DATA
        }

        /**
         * No header or footer items are counted, so the item count equals data.size.
         */
        val countOfHAndF get() = 0

        override fun getItemCount(): Int {
            return data.size + countOfHAndF
        }
    }
}

/*
 * Gift picker for the gift dialog. setData splits the gift list into pages of PAGE_SIZE, gives
 * them to a ViewPager2 and adds one indicator dot per page. Each page is a grid of PAGE_COLUMNS
 * columns with its own gift adapter. A tap stores the gift in checked and rebinds every page, so
 * the checked mark moves to the gift with that id. A page change records mCurrentPage and redraws
 * the dots, so only the current dot is opaque.
 */
package com.obtarel.model_home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.bean.LiveGiftBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.LiveGiftBody

/**
 * The gift dialog's gift grid: pages of PAGE_SIZE gifts with a dot per page; one gift is checked at
 * a time.
 */
class GiftPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Four columns give 8 gifts two full rows; for example, 19 gifts become pages of 8, 8 and
         * 3.
         */
        const val PAGE_SIZE = 8
        const val PAGE_COLUMNS = 4
    }

    /**
     * Both adapters come from factory objects passed to lazy and are first built in init when they
     * are attached.
     */
    private val mIndicatorAdapter by lazy(GiftPagerIndicatorAdapterFactory(this))
    private val mPageAdapter by lazy(GiftPagerPageAdapterFactory(this))
    /**
     * Index of the page on screen; each dot compares its own page index with it.
     */
    private var mCurrentPage = 0

    /** The gift chosen last, or null before any tap. */
    var checked: LiveGiftBean? = null
        private set

    init {
        inflate(context, R.layout.view_gift_pager, this)
        findViewById<ViewPager2>(R.id.mGiftViewPager).apply {
            adapter = mPageAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    mCurrentPage = position
                    mIndicatorAdapter.notifyDataSetChanged()
                }
            })
        }
        findViewById<RecyclerView>(R.id.mIndicatorRecycler).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mIndicatorAdapter
        }
    }

    fun setData(body: LiveGiftBody) {
        val pages = body.records.chunked(PAGE_SIZE)
        // A gift that is gone from the new list is no longer checked.
        if (body.records.none { it.id == checked?.id }) checked = null
        mPageAdapter.setData(pages)
        // Each dot's data is its page index; for example, 3 pages give [0, 1, 2].
        mIndicatorAdapter.setData(pages.indices.toList())
    }

    private fun check(gift: LiveGiftBean) {
        checked = gift
        // Rebinds every page, not only the tapped one, so a mark on another page can also be
        // cleared.
        mPageAdapter.notifyDataSetChanged()
    }

    /** One dot per page, the current one highlighted. */
    inner class IndicatorAdapter : CommonAdapter<Int>() {
        override fun createItem(type: Any): AdapterItem<Int> = object : BaseViewHolder<Int>() {
            override fun getLayoutResId(): Int = R.layout.item_gift_pager_indicator

            override fun handleData(model: Int, position: Int) {
                // The dot of the current page is opaque and every other dot is drawn at 30% alpha.
                containerView.alpha = if (model == mCurrentPage) 1f else 0.3f
            }
        }
    }

    /** The pages of the view pager. */
    inner class ViewPagerAdapter : CommonAdapter<List<LiveGiftBean>>() {
        override fun createItem(type: Any): AdapterItem<List<LiveGiftBean>> = ViewPagerViewHolder()
    }

    inner class ViewPagerViewHolder : BaseViewHolder<List<LiveGiftBean>>() {
        /**
         * Each page holder gets its own gift adapter, created when setViews first attaches it.
         */
        private val mAdapter by lazy(GiftPagerGiftAdapterFactory(this@GiftPager))

        override fun getLayoutResId(): Int = R.layout.item_gift_pager_page

        override fun setViews() {
            containerView.findViewById<RecyclerView>(R.id.mGiftRecycler).apply {
                layoutManager = GridLayoutManager(context, PAGE_COLUMNS)
                adapter = mAdapter
            }
        }

        override fun handleData(model: List<LiveGiftBean>, position: Int) {
            mAdapter.setData(model)
        }
    }

    /** The gifts of one page. */
    inner class GiftAdapter : CommonAdapter<LiveGiftBean>() {
        override fun createItem(type: Any): AdapterItem<LiveGiftBean> = GiftViewHolder()
    }

    inner class GiftViewHolder : BaseViewHolder<LiveGiftBean>() {
        private lateinit var model: LiveGiftBean

        override fun getLayoutResId(): Int = R.layout.item_gift_pager_gift

        override fun setViews() {
            // The click reads model at tap time, so a recycled cell checks the gift it currently
            // shows.
            containerView.singleClick { check(model) }
        }

        override fun handleData(model: LiveGiftBean, position: Int) {
            this.model = model
            model.img.loader(containerView.findViewById<ImageView>(R.id.mGiftImg))
            containerView.findViewById<TextView>(R.id.mGiftName).text = model.name
            containerView.findViewById<TextView>(R.id.mGiftMoney).text = "${model.money}钻石"
            // INVISIBLE instead of GONE keeps the cell the same size whether or not the mark
            // shows.
            containerView.findViewById<View>(R.id.mGiftChecked).visibility =
                if (model.id == checked?.id) View.VISIBLE else View.INVISIBLE
        }
    }
}

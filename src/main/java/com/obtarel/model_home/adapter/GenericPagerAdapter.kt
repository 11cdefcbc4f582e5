/*
 * Base PagerAdapter that builds one page view per element of data: instantiateItem goes through
 * getView to createView, and destroyItem hands that same view back to destroyView. The view itself
 * serves as the page key, so isViewFromObject only compares the two for equality.
 */
package com.obtarel.model_home.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class GenericPagerAdapter<D, V: View>: PagerAdapter(){

    var data:List<D>? = null

    abstract fun createView(model: D, position: Int): V
    abstract fun destroyView(container: ViewGroup, position: Int, view: V)

    override fun getCount(): Int {
        return data?.size ?: 0
    }

    open fun getView(container: ViewGroup, position: Int): V {
        // ViewPager asks only for positions below getCount, which is zero while data is null.
        return createView(data!![position],position)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return getView(container, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        destroyView(container, position, obj as V)
    }

}

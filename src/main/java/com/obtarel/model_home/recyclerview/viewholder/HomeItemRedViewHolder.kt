/*
 * Binds a MultipleBean<ListBean> to an item_home row, setting its title on a red background and
 * toasting the title on tap. The tap handler in setViews uses the model that handleData stores, so
 * a bind has to precede any tap.
 */
package com.obtarel.model_home.recyclerview.viewholder

import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.base.adapter.ListBean
import com.obtarel.baselibrary.base.adapter.MultipleBean
import com.obtarel.baselibrary.ext.color
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R

import kotlinx.android.synthetic.main.item_home.view.*

class HomeItemRedViewHolder : BaseViewHolder<MultipleBean<ListBean>>() {
    override fun getLayoutResId(): Int = R.layout.item_home



    override fun setViews() {
        super.setViews()
        containerView?.singleClick {
            model.title?.toast()
        }

    }

    lateinit var model: MultipleBean<ListBean>

    override fun handleData(model: MultipleBean<ListBean>, position: Int) {
        this.model = model
        containerView.testName.text = model.title
        // Passes R.color.red through the imported color extension, not the resources lookup that
        // the other colored holders use.
        containerView.testName.setBackgroundColor(R.color.red.color)
    }
}

/*
 * Binds a ChannelBean to an item_live_type row, showing its name, and passes the bound channel to
 * clickItem when the row is tapped. The tap handler reads the lateinit model that handleData
 * assigns, so a bind must happen before any tap.
 */
package com.obtarel.model_home.recyclerview.viewholder

import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.ChannelBean

import kotlinx.android.synthetic.main.item_live_type.view.*

class LiveTypeViewHolder(val clickItem: (ChannelBean) -> Unit) : BaseViewHolder<ChannelBean>() {
    override fun getLayoutResId(): Int = R.layout.item_live_type

    lateinit var model: ChannelBean

    override fun handleData(model: ChannelBean, position: Int) {
        this.model = model
        containerView.itemLiveTypeText.text = model.name
    }

    override fun setViews() {
        super.setViews()
        containerView?.singleClick {
            clickItem.invoke(model)
        }
    }
}

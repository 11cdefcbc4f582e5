/*
 * Shows one system-message row: handleData fills the title, a time without seconds, rich-text
 * content and an unread marker from a SysTidBean, and a click on the cover view passes the bound
 * bean to clickItem. The listener reads the lateinit model, so a bind must come before any click.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.view.View
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.datetimeWithoutSecond
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.SysTidBean
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.item_system_message.view.*

class SysTidViewHolder(val clickItem: (SysTidBean) -> Unit) : BaseViewHolder<SysTidBean>() {
    override fun getLayoutResId() = R.layout.item_system_message

    lateinit var model: SysTidBean
    override fun setViews() {
        super.setViews()
        containerView.itemSysTidCover?.singleClick {
            clickItem.invoke(model)
        }
    }


    override fun handleData(model: SysTidBean, position: Int) {
        this.model = model
        // Status 2 marks an unread message
        containerView.itemSysTidUnread.visibility = if (2 == model.status) View.VISIBLE else View.INVISIBLE
        containerView.itemSysTidTitle.text = model.title
        // A null addtime gives an empty string, so the time field is always overwritten on a bind.
        containerView.itemSysTidTime.text = model.addtime?.datetimeWithoutSecond() ?: ""
        RichText.from(model.content).clickable(false).into(containerView.itemSysTidContent)
    }


}

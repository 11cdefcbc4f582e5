/*
 * Draws a location chat message: onDraw asks LocationInputUtil for a LocationCustomMessage in the
 * MessageInfo, handleData binds its place name, address and thumbnail into one lazily inflated
 * layout, and that layout is added to the parent message group. If no location message comes back,
 * nothing is bound or added.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.content.Context
import android.view.View
import com.obtarel.baselibrary.ext.loadView
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.bean.LocationCustomMessage
import com.obtarel.model_home.R
import com.obtarel.model_home.module.im.LocationInputUtil
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_location_message.view.*

class LocationMessageViewHolder(val context: Context) : LayoutContainer , IOnCustomMessageDrawListener {

    override val containerView: View
        get() = rootView

    // Inflated on first access only, so containerView and every later bind on this holder share
    // this one view instance.
    private val rootView: View by lazy {
        layoutResId.loadView()
    }

    private val layoutResId: Int get() = R.layout.item_location_message

    fun handleData(model: LocationCustomMessage) {
        rootView.singleClick {
            LocationInputUtil.gotoMap(model)
        }
        containerView.mTitle.text = model.POIname
        containerView.mSubTitle.text = model.address
        model.thumUrl.loader(containerView.mMap)
    }


    override fun onDraw(parent: ICustomMessageViewGroup, info: MessageInfo) {
        LocationInputUtil.getLocationMessage(info)?.let {
            handleData(it)
            parent.addMessageContentView(containerView)
        }
    }

}

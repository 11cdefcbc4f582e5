/*
 * Binds a VideoBean into an item showing cover, play count and text, and reports clicks on the
 * whole item to clickItem. The listener from setViews reads the lateinit model, so handleData must
 * run before any click.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.content.Context
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.VideoBean
import kotlinx.android.synthetic.main.item_original_video.view.*

class OriginalVideoViewHolder(val  context: Context, val clickItem: (VideoBean, Int) -> Unit) :
    BaseViewHolder<VideoBean>() {
    override fun getLayoutResId() = R.layout.item_original_video

    // Stored on each bind so the setViews listener reports the item and position last bound.
    lateinit var model: VideoBean

    var position: Int = 0

    override fun setViews() {
        super.setViews()
        containerView?.singleClick {
            clickItem.invoke(model, position)
        }
    }

    override fun handleData(model: VideoBean, position: Int) {
        this.model = model
        this.position = position
        model.img?.let {
            it.loader(containerView.itemVideoCover)
        }
        containerView.itemVideoNumber.text = model.playNumber.toString()
        containerView.itemVideoDesc.text = model.text
    }
}

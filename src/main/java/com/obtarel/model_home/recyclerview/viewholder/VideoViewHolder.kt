/*
 * Binds one video list row and passes taps to the clickItem callback given by the adapter.
 * handleData stores the bound bean and position, so the single click listener, attached once in
 * setViews, reports whichever item the recycled holder shows at tap time.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.view.View
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.VideoListBean
import kotlinx.android.synthetic.main.item_video.view.*

/**
 * 描述　: 视频列表
 */
class VideoViewHolder(
    val clickItem: (VideoListBean, Int) -> Unit
) : BaseViewHolder<VideoListBean>() {
    private var model: VideoListBean? = null
    // Stays -1 until handleData first runs.
    private var position: Int = -1

    override fun getLayoutResId() = R.layout.item_video

    override fun setViews() {
        super.setViews()
        containerView?.singleClick {
            clickItem(model!!, position)
        }
    }

    override fun handleData(model: VideoListBean, position: Int) {
        this.position = position
        this.model = model
        // The cart view shows only when video and its goods are both non-null and goods is
        // non-empty.
        containerView.itemVideoCart.visibility = if (model.video?.goods.isNullOrEmpty())
            View.GONE else View.VISIBLE

        model.video?.img?.let {
            it.loader(containerView.itemVideoCover)
        }
        model.user?.headImg?.let {
            it.loader(containerView.itemVideoAvatar)
        }

        containerView.itemVideoTitle.text = model.video?.text
        containerView.itemVideoName.text = model.user?.name
        containerView.itemVideoNumber.text = "${model.video?.playNumber}"
    }
}

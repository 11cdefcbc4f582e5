/*
 * Binds a selectable goods row whose item is wrapped in a CheckBean. The checkbox writes its state
 * back into the wrapper, so the selection lives in the list data rather than in the reused view,
 * and handleData restores the checkbox from that data.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.annotation.SuppressLint
import android.content.Context

import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.loader
import com.obtarel.model_home.R
import com.obtarel.model_home.http.CheckBean
import com.obtarel.model_home.http.GoodsBean
import kotlinx.android.synthetic.main.item_video_publish_goods.*

@SuppressLint("SetTextI18n")
class VideoPublishGoodsViewHolder(val context: Context) : BaseViewHolder<CheckBean<GoodsBean>>() {

    lateinit var model: CheckBean<GoodsBean>

    override fun getLayoutResId(): Int = R.layout.item_video_publish_goods

    override fun setViews() {
        super.setViews()

        // The listener is registered once and writes into whichever wrapper is currently bound.
        mVideoPublishGoodsCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            model.isChecked = isChecked
        }


    }

    override fun handleData(model: CheckBean<GoodsBean>, position: Int) {
        // The new model has to be assigned before the checkbox is set below; setting it can fire
        // the listener, which would otherwise write this item's state into the previously bound
        // wrapper.
        this.model = model

        mVideoPublishGoodsCheck.isChecked = model.isChecked

        model.bean.avatar.let { it.loader(mVideoPublishGoodsImg) }
        model.bean.name.let { mVideoPublishGoodsName.text = it }
        // As with the image and name, the price comes from the wrapped bean: 1999 shows as "￥
        // 19.99".
        mVideoPublishGoodsPrice.text = "￥ ${model.bean.price.toDouble() / 100}"
    }

}

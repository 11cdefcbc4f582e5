/*
 * Binds a goods row with an image, a name and a price. A buy button is shown and wired only when
 * isVisibilityBuy is set, and a click passes the bound item's id to actionBuy.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.GoodsBean
import kotlinx.android.synthetic.main.item_video_goods.*

@SuppressLint("SetTextI18n")
class VideoGoodsViewHolder(
    val context: Context,
    val isVisibilityBuy: Boolean,
    val actionBuy: ((Int) -> Unit)?
) : BaseViewHolder<GoodsBean>() {

    // Assigned in handleData; the buy click reads it, so a click before the first bind would
    // throw.
    lateinit var model: GoodsBean

    override fun getLayoutResId(): Int = R.layout.item_video_goods

    override fun setViews() {
        super.setViews()
        // The constructor flag decides this once in setViews, not per item.
        if (isVisibilityBuy) {
            mVideoGoodsBuy.visibility = View.VISIBLE
            // When actionBuy is null, the button shows but a click does nothing.
            mVideoGoodsBuy.singleClick { actionBuy?.invoke(model.id) }
        } else {
            mVideoGoodsBuy.visibility = View.GONE
        }
    }

    override fun handleData(model: GoodsBean, position: Int) {
        this.model = model

        model.avatar.let { it.loader(mVideoGoodsImg) }
        model.name.let { mVideoGoodsName.text = it }
        // The price is divided by 100, so 1999 shows as "￥ 19.99" and 1990 shows as "￥ 19.9".
        mVideoGoodsPrice.text = "￥ ${model.price.toDouble() / 100}"
    }

}

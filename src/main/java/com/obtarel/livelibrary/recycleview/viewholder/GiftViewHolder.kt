/*
 * Shows one gift event: the gift image, the sender's avatar and name, the gift name, and the gift
 * count drawn as a row of digit images. handleData clears the count layout before each bind, then
 * adds one 25 dp square ImageView per decimal digit. Each view's image comes from NUM_RESOURCES,
 * using the digit as the index.
 */
package com.obtarel.livelibrary.recycleview.viewholder

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.loader
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.widget.LiveGiftView
import kotlinx.android.synthetic.main.item_live_gift.view.*
import luyao.util.ktx.ext.dp2px
import org.jetbrains.anko.imageResource

class GiftViewHolder(val context: Context) : BaseViewHolder<LiveGiftView.ViewGiftBean>() {
    override fun getLayoutResId(): Int {
        return R.layout.item_live_gift
    }

    override fun handleData(model: LiveGiftView.ViewGiftBean, position: Int) {
        model.gift.img.loader(containerView.mGiftImg)
        model.user.userImg.loader(containerView.mSenderHeadImg)
        containerView.mSenderName.text = model.user.name
        containerView.mGiftName.text = model.gift.name
        // Clears the digits left by an earlier bind of this recycled holder, or the new ones would
        // be added after them.
        containerView.mGiftCountLayout.removeAllViews()
        // Size of each digit image
        val size = context.dp2px(25)
        if (model.count == 1) {
            val resource = NUM_RESOURCES[1]
            val item = ImageView(context)
            item.imageResource = resource
            containerView.mGiftCountLayout.addView(item, LinearLayout.LayoutParams(size, size))
        } else {
            // Splits the count into decimal characters, so 120 gives '1', '2', '0' and indexes 1,
            // 2 and 0.
            val giftCountAry = model.count.toString().toList()
            // 图片
            val imgViews: MutableList<ImageView> = ArrayList()
            for (i in giftCountAry.indices) {
                // A negative count yields a '-' character, and Integer.valueOf throws
                // NumberFormatException on it.
                val digit = Integer.valueOf(giftCountAry[i].toString())
                val resource = NUM_RESOURCES[digit]
                val item = ImageView(context)
                item.imageResource = resource
                imgViews.add(item)
            }
            for (imgView in imgViews) {
                containerView.mGiftCountLayout.addView(imgView, LinearLayout.LayoutParams(size, size))
            }
        }
    }

    companion object {
        /**
         * Indexed by digit value: positions 1 to 9 serve digits 1 to 9, and position 0 serves
         * digit 0.
         */
        val NUM_RESOURCES = arrayOf(
            R.drawable.img_sz_10,
            R.drawable.img_sz_1,
            R.drawable.img_sz_2,
            R.drawable.img_sz_3,
            R.drawable.img_sz_4,
            R.drawable.img_sz_5,
            R.drawable.img_sz_6,
            R.drawable.img_sz_7,
            R.drawable.img_sz_8,
            R.drawable.img_sz_9
        )
    }
}

/*
 * Binds one ranking row: the adapter position becomes a 1-based rank, the top three ranks swap the
 * number text for a crown image, and the rest of the row (avatar, name, sex icon, grade, money) is
 * filled straight from the bean. Rows are recycled, so every rank branch sets the visibility of
 * both the crown and the number.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.view.View
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.loader
import com.obtarel.model_home.R
import com.obtarel.model_home.http.VideoRewardBean
import kotlinx.android.synthetic.main.item_ranking.view.*

/**
 * 描述　: 视频排行
 */
class VideoRewardViewHolder : BaseViewHolder<VideoRewardBean>() {

    override fun getLayoutResId() = R.layout.item_ranking

    override fun handleData(model: VideoRewardBean, position: Int) {
        // Position 0 is rank 1, so position 3 gives rank 4, which falls to the else branch and
        // shows the number.
        val number = position + 1
        containerView.mRankingNum.text = "$number"
        when (number) {
            1 -> {
                containerView.mRankingCrown.apply {
                    setImageResource(R.drawable.icon_dy)
                    visibility = View.VISIBLE
                }
                containerView.mRankingNum.visibility = View.GONE
            }
            2 -> {
                containerView.mRankingCrown.setImageResource(R.drawable.icon_de)
                containerView.mRankingCrown.visibility = View.VISIBLE
                containerView.mRankingNum.visibility = View.GONE
            }
            3 -> {
                containerView.mRankingCrown.setImageResource(R.drawable.icon_ds)
                containerView.mRankingCrown.visibility = View.VISIBLE
                containerView.mRankingNum.visibility = View.GONE
            }
            else -> {
                containerView.mRankingCrown.visibility = View.GONE
                containerView.mRankingNum.visibility = View.VISIBLE
            }
        }
        model.headImg.loader(containerView.mRankingHeadImage)
        containerView.mRankingName.text = model.name
        // A sex of 1 picks icon_nv; any other value, 0 included, picks icon_nan.
        containerView.mRankingSex.setImageResource(
            if (1 == model.sex) R.drawable.icon_nv else R.drawable.icon_nan
        )
        containerView.mRankingGuardLevel.text = "${model.grade}"
        containerView.mRankingCurrencyNum.text = "${model.money}"
    }
}

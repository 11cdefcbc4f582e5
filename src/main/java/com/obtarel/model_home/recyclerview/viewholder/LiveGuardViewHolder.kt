/*
 * Fills an item_guard_ranking row from a GuardRankingBean: avatar, name, sex icon, grade and money
 * with the 映票 suffix. It also chooses a guard badge from the guard value.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.view.View

import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.loader
import com.obtarel.model_home.R
import com.obtarel.model_home.http.GuardRankingBean

import kotlinx.android.synthetic.main.item_guard_ranking.view.*

class LiveGuardViewHolder : BaseViewHolder<GuardRankingBean>() {
    override fun getLayoutResId(): Int = R.layout.item_guard_ranking

    override fun handleData(model: GuardRankingBean, position: Int) {
        model.headImg.loader(containerView.mGuardHeadImg)
        containerView.mGuardName.text = model.name
        // A sex value of 1 picks icon_nv; any other value, 0 included, picks icon_nan.
        containerView.mGuardSex.setImageResource(if (1 == model.sex) R.drawable.icon_nv else R.drawable.icon_nan)
        containerView.mGuardLevel.text = model.grade.toString()
        // For money 120 the text reads "120映票".
        containerView.mTicketNum.text = "${model.money}映票"

        // Guard 1 or 2 shows icon_shou_2 and 3 shows icon_shou; any other value hides the badge
        // with INVISIBLE, which keeps its space in the layout. Each branch sets visibility, so a
        // reused row never shows an earlier badge.
        when(model.guard){
            1,2->{
                containerView.mGuardType.visibility = View.VISIBLE
                containerView.mGuardType.setImageResource(com.obtarel.livelibrary.R.drawable.icon_shou_2)
            }
            3->{
                containerView.mGuardType.visibility = View.VISIBLE
                containerView.mGuardType.setImageResource(com.obtarel.livelibrary.R.drawable.icon_shou)
            }
            else->{
                containerView.mGuardType.visibility = View.INVISIBLE
            }
        }

    }

}

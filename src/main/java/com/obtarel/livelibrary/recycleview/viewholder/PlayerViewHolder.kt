/*
 * Shows one user in a player list by loading their avatar, and passes that user to actionClick
 * when the row is tapped.
 */
package com.obtarel.livelibrary.recycleview.viewholder

import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.LiveUserBean
import kotlinx.android.synthetic.main.item_live_player.view.*

class PlayerViewHolder(val actionClick: (LiveUserBean) -> Unit) :
    BaseViewHolder<LiveUserBean>() {
    override fun getLayoutResId(): Int {
        return R.layout.item_live_player
    }

    private lateinit var model: LiveUserBean
    override fun setViews() {
        super.setViews()
        // The listener is added once and reads the user stored by the latest handleData.
        rootView.singleClick { actionClick(model) }
    }

    override fun handleData(model: LiveUserBean, position: Int) {
        this.model = model

        model.userImg.loader(containerView.mHeader)
    }
}

/*
 * Shows one background-music entry with a collect button and a use button styled by download
 * state. handleData stores the DownloadBean and position, picks the collect label from
 * bean.collect and styles btn_use by model.state. Both click handlers pass the stored position and
 * model, so a bind must come first.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.graphics.Color
import android.view.View
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.AudioBean
import com.obtarel.model_home.http.DownloadBean
import kotlinx.android.synthetic.main.item_tx_editer_music.view.*

class TXMusicViewHolder(
    val actionUse: (Int, DownloadBean<AudioBean>) -> Unit,
    val actionCollect: (Int, DownloadBean<AudioBean>) -> Unit
) : BaseViewHolder<DownloadBean<AudioBean>>() {
    override fun getLayoutResId(): Int = R.layout.item_tx_editer_music

    private lateinit var model: DownloadBean<AudioBean>

    private var position: Int = 0

    override fun setViews() {
        super.setViews()
        // Sets the scale for the progress written in state 2, so a model.progress of 50 sits at
        // half of it.
        containerView.btn_use.max = 100
        containerView.btn_collect.singleClick {
            actionCollect.invoke(position, model)
        }
        containerView.btn_use.setOnClickListener {
            actionUse.invoke(position, model)
        }
    }

    fun hideCollectButton(hide: Boolean) {
        containerView.btn_collect.visibility = if (hide) View.INVISIBLE else View.VISIBLE
    }

    override fun handleData(model: DownloadBean<AudioBean>, position: Int) {
        this.model = model
        this.position = position
        containerView.bgm_tv_name.text = model.bean.name
        if (model.bean.collect == 1) {
            containerView.btn_collect.text = "已收藏"
        } else {
            containerView.btn_collect.text = "收藏"
        }
        // 1: not downloaded, 2: downloading, 3: downloaded
        when (model.state) {

            1 -> {
                containerView.btn_use.setText("下载")
                containerView.btn_use.setState(1)
                containerView.btn_use.setNormalColor(Color.parseColor("#6C7B8B"))
            }
            2 -> {
                containerView.btn_use.setText("下载中")
                containerView.btn_use.setState(2)
                containerView.btn_use.progress = model.progress
                containerView.btn_use.setNormalColor(Color.parseColor("#FF6347"))
            }
            // Downloaded items reuse setState(1), like the not-downloaded case, and differ only in
            // label and color.
            3 -> {
                containerView.btn_use.setText("使用")
                containerView.btn_use.setState(1)
                containerView.btn_use.setNormalColor(Color.parseColor("#FF6347"))
            }


        }
    }
}

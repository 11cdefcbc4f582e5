/*
 * Lists the rewards given to a video as a ranking. main injects the route extras, wires back
 * navigation and binds the adapter. It registers the observer on uiVideoRewardList and only then
 * calls findVideoReward with videoId, so the reply lands in a live observer. An empty list shows
 * the empty view, and a failure shows a toast with the error.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.VideoRewardBean
import com.obtarel.model_home.recyclerview.viewholder.VideoRewardViewHolder
import com.mcl.kotlin_mvvm.base.BaseActivity
import kotlinx.android.synthetic.main.activity_reward_ranking_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/rewardRankingList/activity")
class RewardRankingListActivity : BaseActivity(R.layout.activity_reward_ranking_list) {
    lateinit var videoId: String

    private val adapter by lazy { RankingAdapter() }
    private val mViewModel by viewModel<HomeViewModel>()

    override fun main() {
        // This must run first. It sets videoId from the videoId extra; without it, findVideoReward
        // below would throw on the unset lateinit.
        ARouter.getInstance().inject(this)

        mNavBack.singleClick {
            onBackPressed()
        }

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter

        mViewModel.uiVideoRewardList.observe(this) {
            it.isSuccess()?.apply {
                // An empty list only shows the empty view and does not call setData.
                if (this.isEmpty()) {
                    mEmptyView.visibility = View.VISIBLE
                } else {
                    mEmptyView.visibility = View.GONE
                    adapter.setData(this)
                }
            }

            it.isError()?.apply {
                toast("获取排行榜失败！错误：$this")
            }
        }
        mViewModel.findVideoReward(videoId)
    }

    private inner class RankingAdapter : CommonAdapter<VideoRewardBean>() {
        /**
         * Every row, whatever its type, uses VideoRewardViewHolder.
         */
        override fun createItem(type: Any): AdapterItem<VideoRewardBean> {
            return VideoRewardViewHolder()
        }
    }
}

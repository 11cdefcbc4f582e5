/*
 * Shows a gift ranking for the id passed as the "id" extra, with four selectable periods. main
 * runs initData before initView: injection fills mId, the observer on uiTicketRanking is
 * registered, and the first request goes out with period 1. Each later radio selection updates
 * mType and sends a new request. Every result reaches the list only through that observer, which
 * either replaces the adapter data or shows a toast.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/giftRankingList/activity")
class GiftRankingListActivity :BaseActivity(R.layout.activity_gift_ranking_list) {

    // Filled in from the "id" intent extra by ARouter injection
    lateinit var mId: String

    private val mViewModel : HomeViewModel by viewModel()

    private val mAdapter = TicketAdapter()

    // 周期，1-日，2-周，3-月，4-总榜
    private var mType = 1

    override fun main() {
        initData()
        initView()
    }

    private fun initData() {
        ARouter.getInstance().inject(this)

        // The observer is tied to this activity's lifecycle, so results arrive only while it is
        // active; a success replaces the whole list rather than appending to it.
        mViewModel.uiTicketRanking.observe(this, Observer {
            it.isSuccess()?.let { data->
                mAdapter.data=data
            }
            it.isError()?.let {
                toast("获取排行榜数据失败！$it")
            }
        })

        mViewModel.findGiveGiftExample(mId,mType)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.mBackButton).singleClick {
            onBackPressed()
        }
        findViewById<RadioGroup>(R.id.mRPTypeGroup).setOnCheckedChangeListener { group, checkedId ->
            mType = when(checkedId){
                R.id.mTypeDay-> 1
                R.id.mTypeWeek-> 2
                R.id.mTypeMonth-> 3
                R.id.mTypeTotal-> 4
                else-> 1
            }
            mViewModel.findGiveGiftExample(mId,mType)
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = mAdapter
        }
    }


    private inner class TicketAdapter : CommonAdapter<VideoRewardBean>() {
        /**
         * The type argument is ignored, so every row uses the same holder.
         */
        override fun createItem(type: Any): AdapterItem<VideoRewardBean> {
            return VideoRewardViewHolder()
        }
    }

}

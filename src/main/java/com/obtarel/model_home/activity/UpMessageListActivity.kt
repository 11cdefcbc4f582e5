/*
 * Shows a paged list of like messages. The activity connects a refresh/load-more layout to
 * HomeViewModel, which fetches pages through getUpTidings and publishes each result on
 * uiUpTidList. The observer hands every successful page, together with the refresh layout, adapter
 * and empty view, to loadData. The page number lives in mPage: a refresh resets it to 1 and a
 * load-more advances it before the fetch. Rows are drawn by an inner view holder that the adapter
 * creates for every item.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.datetimeWithoutSecond
import com.obtarel.baselibrary.ext.inc
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.UpTidBean
import com.mcl.kotlin_mvvm.base.BaseActivity
import kotlinx.android.synthetic.main.activity_system_message_list.*
import kotlinx.android.synthetic.main.item_up_message.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/upMessageList/activity")
class UpMessageListActivity : BaseActivity(R.layout.activity_system_message_list) {

    private val mViewModel by viewModel<HomeViewModel>()

    private val mAdapter by lazy { UpTidAdapter() }

    override fun main() {

        mTitle.text = "点赞消息"

        messageBack.singleClick {
            onBackPressed()
        }

        messageRecycler.layoutManager = LinearLayoutManager(mContext)
        messageRecycler.adapter = mAdapter

        mViewModel.uiUpTidList.observe(this, Observer {
            // A result whose isSuccess is null is dropped. Otherwise the payload is copied into a
            // new mutable list before it goes to loadData.
            it.isSuccess?.let { mViewModel.loadData(messageSmart, mAdapter, messageEmpty, it.toMutableList()) }
        })

        // Set before the first fetch below so that the first request asks for page 1.
        mViewModel.mPage.value = 1
        messageSmart.setOnRefreshListener {
            mViewModel.mPage.value = 1
            mViewModel.getUpTidings()
        }
        messageSmart.setOnLoadMoreListener {
            // The page is advanced before the request so that load-more fetches the next page
            // instead of the current one again.
            mViewModel.mPage.inc()
            mViewModel.getUpTidings()
        }

        mViewModel.getUpTidings()

    }

    private inner class UpTidViewHolder: BaseViewHolder<UpTidBean>() {

        /**
         * Assigned only in handleData, so reading it before the first bind throws.
         */
        lateinit var model: UpTidBean

        override fun getLayoutResId(): Int {
            return R.layout.item_up_message
        }

        override fun handleData(model: UpTidBean, position: Int) {
            this.model = model

            val headImg = model.headImg
            containerView.mUserHeadImg.loader(headImg)

            containerView.mUserName.text = model.userName

            containerView.mUpDate.text = model.creationTime.datetimeWithoutSecond()

        }

    }

    private inner class UpTidAdapter: CommonAdapter<UpTidBean>() {
        override fun createItem(type: Any): AdapterItem<UpTidBean> {
            // The type is ignored, so every row uses item_up_message.
            return UpTidViewHolder()
        }
    }

}

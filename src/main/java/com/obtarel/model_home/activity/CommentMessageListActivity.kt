/*
 * Shows a paged list of comment notifications. HomeViewModel fetches each page, and a LiveData
 * observer passes every successful result to loadData along with the refresh layout, adapter and
 * empty view. Pull-to-refresh resets mPage to 1 and load-more advances it, each followed by
 * getCommentTidings. The inner adapter binds each CommentTidBean to one row.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.datetimeWithoutSecond
import com.obtarel.baselibrary.ext.inc
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.CommentTidBean
import com.obtarel.model_home.http.HomeViewModel
import com.makeramen.roundedimageview.RoundedImageView
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/commentMessageList/activity")
class CommentMessageListActivity : BaseActivity(R.layout.activity_system_message_list) {

    /**
     * Koin view model scoped to this activity, so it is kept across configuration changes.
     */
    private val mViewModel by viewModel<HomeViewModel>()

    private val mAdapter by lazy { CommentTidAdapter() }

    override fun main() {

        findViewById<TextView>(R.id.mTitle).text = "评论消息"
        findViewById<ImageView>(R.id.messageBack).singleClick {
            onBackPressed()
        }


        findViewById<RecyclerView>(R.id.messageRecycler).also {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = mAdapter
        }
        // A result whose isSuccess is null is skipped, so this observer leaves the list and
        // refresh state untouched on failure.
        mViewModel.uiCommentTidList.observe(this, Observer {
            it.isSuccess?.also { comments ->
                mViewModel.loadData(
                    findViewById<SmartRefreshLayout>(R.id.messageSmart),
                    mAdapter,
                    findViewById<FrameLayout>(R.id.messageEmpty),
                    comments.toMutableList()
                )
            }
        })
        // The observer is registered before the first request below, and mPage starts at 1 so that
        // request is for the first page.
        mViewModel.mPage.value = 1
        findViewById<SmartRefreshLayout>(R.id.messageSmart).also {
            it.setOnRefreshListener {
                mViewModel.mPage.value = 1
                mViewModel.getCommentTidings()
            }
            it.setOnLoadMoreListener {
                // Load-more moves mPage forward, for example from 1 to 2, before fetching; refresh
                // sets it back to 1.
                mViewModel.mPage.inc()
                mViewModel.getCommentTidings()
            }
        }
        mViewModel.getCommentTidings()
    }

    /**
     * Binds one CommentTidBean to item_comment_message: the avatar loads through loader, name and
     * comment are copied as-is, and the creation time is shown without seconds.
     */
    private inner class CommentTidViewHolder : BaseViewHolder<CommentTidBean>() {

        lateinit var model: CommentTidBean

        override fun getLayoutResId() = R.layout.item_comment_message

        override fun handleData(model: CommentTidBean, position: Int) {
            this.model = model
            model.headImg.loader(containerView.findViewById<RoundedImageView>(R.id.mUserHeadImg))
            containerView.findViewById<TextView>(R.id.mUserName).text = model.userName
            containerView.findViewById<TextView>(R.id.mCommentText).text = model.comment
            containerView.findViewById<TextView>(R.id.mCommentDate).text =
                model.creationTime.datetimeWithoutSecond()
        }
    }

    private inner class CommentTidAdapter : CommonAdapter<CommentTidBean>() {
        /**
         * The type argument is ignored, so every row gets a new CommentTidViewHolder with the same
         * layout.
         */
        override fun createItem(type: Any): AdapterItem<CommentTidBean> = CommentTidViewHolder()
    }
}

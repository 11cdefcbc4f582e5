/*
 * Lists users that the view model finds for the typed text, in a RecyclerView whose adapter is
 * built from mList. The keyboard's search action or the go button starts a search. The observer
 * refills mList, refreshes the adapter and shows the empty view when nothing was found. Each row
 * opens the user's web page and toggles follow through the view model, flipping isFans locally on
 * success.
 */
package com.obtarel.model_home.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.loadView
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.SearchUserBean
import com.mcl.kotlin_mvvm.base.BaseActivity
import kotlinx.android.synthetic.main.item_search_user.view.*

/**
 * 搜索用户: finds users by text; each row follows / unfollows and opens the user's page.
 */
@Route(path = "/search/activity")
class SearchActivity : BaseActivity(R.layout.activity_search) {

    // The observer refills this list and then notifies mAdapter, which was built from it.
    private val mList by lazy(SearchDataInitializer)
    private val mViewModel by lazy(SearchViewModelProvider(this, null, null))
    private val mAdapter by lazy { SearchUserAdapter(mList) }
    private val mEmptyView by lazy { loadView(com.obtarel.baselibrary.R.layout.empty_view) }

    override fun main() {
        findViewById<View>(R.id.mSearchBack).singleClick { onBackPressed() }
        findViewById<RecyclerView>(R.id.mSearchRecycler).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        findViewById<EditText>(R.id.mSearchText).setOnEditorActionListener { _, actionId, _ ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) search()
            // Returning false lets the editor's default action handling still run after a search.
            false
        }
        findViewById<View>(R.id.mSearchGo).singleClick { search() }
        mViewModel.uiSearchUserList.observe(this, Observer {
            it.isSuccess()?.let { list ->
                mList.clear()
                mList.addAll(list)
                mAdapter.notifyDataSetChanged()
                // The empty view is detached first, so it never gets two parents. It is re-added
                // only when the new list is empty.
                mEmptyView.removeParent()
                if (list.isEmpty()) findViewById<FrameLayout>(R.id.mSearchEmpty).addView(mEmptyView)
            }
            it.isError()?.let { msg -> toast(msg) }
        })
    }

    private fun search() {
        val text = findViewById<EditText>(R.id.mSearchText).text.toString().trim()
        // Empty or whitespace-only text never reaches the view model.
        if (text.isEmpty()) {
            toast("请输入搜索内容")
        } else {
            mViewModel.searchUser(text)
        }
    }

    private fun follow(user: SearchUserBean) {
        // Passes whether isFans is 1. On success, isFans flips, for example from 1 to 0, and every
        // row redraws with the new label.
        mViewModel.follow(user.id, 1 == user.isFans, onSuccess = {
            user.isFans = if (1 == user.isFans) 0 else 1
            mAdapter.notifyDataSetChanged()
        }, onError = { toast(it ?: "") })
    }

    inner class SearchUserAdapter(data: List<SearchUserBean>) : CommonAdapter<SearchUserBean>(data) {
        override fun createItem(type: Any): AdapterItem<SearchUserBean> = SearchUserViewHolder()
    }

    inner class SearchUserViewHolder : BaseViewHolder<SearchUserBean>() {
        /**
         * Set in handleData. The click listeners read it when clicked, so they act on the row's
         * current user.
         */
        lateinit var model: SearchUserBean

        override fun getLayoutResId() = R.layout.item_search_user

        override fun setViews() {
            containerView.singleClick {
                // The url carries type=1 and the user's id as Id for the web page route.
                buildRouter("/webView/activity")
                    .withString("url", "pageA/userIndex?type=1&Id=${model.id}")
                    .navigation()
            }
            containerView.mSearchUserFollow.singleClick { follow(model) }
        }

        override fun handleData(model: SearchUserBean, position: Int) {
            this.model = model
            model.headImg.loader(containerView.mSearchUserHead)
            containerView.mSearchUserName.text = model.name
            containerView.mSearchUserSign.text = model.personalized ?: ""
            // Any isFans value other than 1 shows the follow label.
            containerView.mSearchUserFollow.text = if (1 == model.isFans) "已关注" else "关注"
        }
    }
}

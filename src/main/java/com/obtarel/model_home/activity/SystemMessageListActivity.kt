/*
 * Shows a paged, pull-to-refresh list of system messages and opens the detail screen for a tapped
 * entry. HomeViewModel holds the page number in mPage, and every load first sets or bumps it and
 * then calls getSysTidings. The uiSysTidList observer passes each successful page to loadData
 * together with the refresh layout, the adapter and the empty view.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.inc
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.SysTidBean
import com.obtarel.model_home.recyclerview.viewholder.SysTidViewHolder
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel
import android.os.Bundle

@Route(path = "/systemMessageList/activity")
class SystemMessageListActivity :BaseActivity(R.layout.activity_system_message_list){

    private val mViewModel by lazy { getViewModel<HomeViewModel>() }
    /**
     * Created lazily on first use, which happens when main binds it to the RecyclerView.
     */
    private val mAdapter by lazy { SysTidAdapter() }

    override fun main() {

        findViewById<ImageView>(R.id.messageBack).singleClick {
            onBackPressed()
        }

        findViewById<RecyclerView>(R.id.messageRecycler).layoutManager=LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.messageRecycler).adapter=mAdapter
        // Registered before any request is made so the first result is observed; each successful
        // list is copied into a mutable list before it is handed to loadData.
        mViewModel.uiSysTidList.observe(this, Observer {
            it.isSuccess()?.apply {
                mViewModel.loadData(findViewById(R.id.messageSmart),mAdapter,findViewById(R.id.messageEmpty),toMutableList())
            }
        })
        // Page 1 is set before the first request so getSysTidings starts from the top of the list.
        mViewModel.mPage.value = 1
        findViewById<SmartRefreshLayout>(R.id.messageSmart).apply {
            setOnRefreshListener {
                mViewModel.mPage.value = 1
                mViewModel.getSysTidings()
            }
            setOnLoadMoreListener {
                // Load-more advances mPage by one through inc before requesting, so after the
                // first load the next request asks for page 2.
                mViewModel.mPage.inc()
                mViewModel.getSysTidings()
            }
        }

        mViewModel.getSysTidings()


    }

    /**
     * Each resume, such as coming back from the detail screen, resets to page 1 and reloads the
     * list.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.mPage.value = 1
        mViewModel.getSysTidings()
    }

    inner class SysTidAdapter:CommonAdapter<SysTidBean>(){
        override fun createItem(type: Any): AdapterItem<SysTidBean> {
            // The click callback receives the tapped bean, and its id is stored as a string under
            // "id", which SystemMessageDetailActivity reads back with getString.
            return SysTidViewHolder {
                val id = it.id
                val bundle = Bundle()
                bundle.putString("id",id.toString())
                froward("/systemMessageDetail/activity",bundle)
            }
        }

    }

}

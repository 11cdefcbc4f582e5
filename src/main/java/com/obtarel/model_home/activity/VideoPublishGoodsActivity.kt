/*
 * Shows a checkable list of goods for a video post and hands the checked ones back to the caller.
 * main injects the goods route extra, wires the back and confirm buttons, binds the recycler to
 * GoodsAdapter, then observes uiPublishGoodsList and asks the view model to load it. Each loaded
 * GoodsBean is wrapped in a CheckBean, pre-checked when its id is in goods, and the list is kept
 * in mData so submit can read the check marks later.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.library_common.constant.ActivityConstant
import com.obtarel.model_home.R
import com.obtarel.model_home.http.CheckBean
import com.obtarel.model_home.http.GoodsBean
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.recyclerview.viewholder.VideoPublishGoodsViewHolder
import com.mcl.kotlin_mvvm.base.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/videoPublishGoods/activity")
class VideoPublishGoodsActivity : BaseActivity(R.layout.activity_video_publish_goods) {
    /**
     * Comma-separated goods ids, set from the "goods" intent extra during injection; it must be
     * supplied before main's observer reads it.
     */
    lateinit var goods: String
    /**
     * Null until the first successful load; submit sets no result while it is null or empty.
     */
    private var mData: MutableList<CheckBean<GoodsBean>>? = null
    private val mViewModel: HomeViewModel by viewModel()
    private val mAdapter by lazy { GoodsAdapter() }
    override fun main() {
        // Runs first so goods is filled before the observer below compares ids against it.
        ARouter.getInstance().inject(this)
        findViewById<ImageView>(R.id.mVideoPublishGoodsNavBack).singleClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.mVideoPublishGoodsSure).singleClick {
            submit()
        }
        findViewById<RecyclerView>(R.id.mVideoPublishGoodsRecycler).run {
            layoutManager = LinearLayoutManager(this@VideoPublishGoodsActivity)
            adapter = mAdapter
        }
        mViewModel.uiPublishGoodsList.observe(this, Observer {
            it.isSuccess()?.let {
                // Each successful emission builds fresh CheckBeans, so any earlier check marks are
                // replaced by the pre-selection from goods.
                val list = it.map { CheckBean<GoodsBean>(it) }.toMutableList()
                mData = list
                if (goods.isNotEmpty() && list.isNotEmpty()) {
                    // Ids are compared as strings: for goods "3,7", the items with ids 3 and 7
                    // start checked, while an entry like " 7" would match nothing.
                    val goodsIds = goods.split(",")
                    list.filter { goodsIds.contains(it.bean.id.toString()) }
                        .forEach { checkBean ->
                            checkBean.isChecked = true
                        }
                }

                mAdapter.setData(list)
            }
            it.isError()
        })
        mViewModel.selectVideoPublishGoods()
    }

    private fun submit() {
        // When nothing was loaded, no result is set but finish still runs, so the caller gets the
        // default cancelled result.
        mData?.run {
            if (isNotEmpty()) {
                val checkedList = filter { it.isChecked }
                // Ids and names are joined in the same order, so the n-th id matches the n-th
                // name; the success result is set even when nothing is checked.
                val goodsIds = checkedList.joinToString(separator = ",") { it.bean.id.toString() }
                val goodsNames = checkedList.joinToString(separator = ",") { it.bean.name }
                val bundle = Bundle()
                bundle.putString("goodsIds", goodsIds)
                bundle.putString("goodsNames", goodsNames)
                val intent = Intent()
                intent.putExtras(bundle)
                setResult(ActivityConstant.RESULT_CODE_SUCCESS_TASK, intent)
            }
        }
        finish()
    }

    /**
     * Every row uses VideoPublishGoodsViewHolder whatever the item type.
     */
    private inner class GoodsAdapter : CommonAdapter<CheckBean<GoodsBean>>() {
        override fun createItem(type: Any): AdapterItem<CheckBean<GoodsBean>> {
            return VideoPublishGoodsViewHolder(this@VideoPublishGoodsActivity)
        }
    }
}

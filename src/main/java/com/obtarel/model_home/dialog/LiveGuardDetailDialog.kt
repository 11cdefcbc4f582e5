/*
 * A centered dialog that lists guard tiers fetched by findGuard(). Tapping a row stores it in
 * mChecked and redraws the list. The buy button hands mChecked to LiveGuardBuyClickAction, which
 * calls actionBuyGuard with a callback that closes this dialog. The recharge button calls
 * actionRecharge and leaves the dialog open.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.livelibrary.bean.GuardBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel

/**
 * The guard tiers (Guard/findGuard): pick one and buy it through actionBuyGuard, which calls back
 * to close this dialog once bought.
 */
class LiveGuardDetailDialog(
    private val mViewModel: HomeViewModel,
    private val actionRecharge: () -> Unit,
    val actionBuyGuard: (GuardBean, () -> Unit) -> Unit
) : BaseDralogFragment() {

    /**
     * Public because LiveGuardBuyClickAction reads it. It stays null until a row is tapped.
     */
    var mChecked: GuardBean? = null
    private val mAdapter by lazy { GuardAdapter() }

    override fun getLayoutId(): Int = R.layout.dialog_live_guard_detail

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun setGravity(): Int = Gravity.CENTER

    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick { dismiss() }
        mRootView.findViewById<TextView>(R.id.mRechargeButton).singleClick { actionRecharge() }
        val buyButton = mRootView.findViewById<TextView>(R.id.mBuyButton)
        buyButton.singleClick { LiveGuardBuyClickAction(this)(buyButton) }
        mRootView.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        // A success replaces the whole list. mChecked is kept and matched again by id, so a reload
        // keeps the selection.
        mViewModel.uiGuardList.observe(this) { s ->
            s.isSuccess()?.let { mAdapter.setData(it) }
            s.isError()?.let { toast("获取守护类型失败！$it") }
        }
        // Started after the observer is attached; an error only shows a toast.
        mViewModel.findGuard()
    }

    private inner class GuardAdapter : CommonAdapter<GuardBean>() {
        override fun createItem(type: Any): AdapterItem<GuardBean> = GuardViewHolder()
    }

    private inner class GuardViewHolder : BaseViewHolder<GuardBean>() {
        private lateinit var model: GuardBean

        override fun getLayoutResId(): Int = R.layout.item_live_guard_detail

        override fun setViews() {
            // The whole row selects the tier. The full redraw moves the radio check to this row.
            containerView.singleClick {
                mChecked = model
                mAdapter.notifyDataSetChanged()
            }
        }

        override fun handleData(model: GuardBean, position: Int) {
            this.model = model
            containerView.findViewById<TextView>(R.id.mGuardName).text = model.text
            containerView.findViewById<TextView>(R.id.mGuardDay).text = "${model.day}天"
            containerView.findViewById<TextView>(R.id.mGuardMoney).text = "${model.money}钻石"
            // Ids are compared rather than object identity, so new objects from a reload still
            // show as checked.
            containerView.findViewById<RadioButton>(R.id.mGuardCheck).isChecked = model.id == mChecked?.id
        }
    }
}

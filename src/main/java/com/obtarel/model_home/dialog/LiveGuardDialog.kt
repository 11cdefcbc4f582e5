/*
 * Shows a centered dialog with the viewer's guard status for the current anchor and a ranking list
 * of that anchor's guards. main calls initData before initView. initData attaches two observers to
 * the shared HomeViewModel and only then issues findMyGuard(mRoomId) and findUserGuard(mLiverId).
 * The name, avatar and level in the header come from the LiveUserBean passed in. The sex icon and
 * the ticket count come from the fetched guard result. The ranking entries go into GuardAdapter,
 * and the buy button hands control back to the caller through actionBuyGuard.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.date
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.GuardRankingBean
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.recyclerview.viewholder.LiveGuardViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import org.jetbrains.anko.setImageResource

class LiveGuardDialog(
    private val mViewModel: HomeViewModel,
    private val mRoomId: String,
    private val mLiverId: String,
    private val mUser: LiveUserBean,
    private val actionBuyGuard: () -> Unit
) : BaseDralogFragment() {

    /**
     * Created together with the dialog so that the ranking observer in initData and the
     * RecyclerView set up in initView use this same instance. Rows delivered before the view is
     * attached still appear once it is.
     */
    private val mAdapter = GuardAdapter()

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_guard
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog_style_transparent
    }

    /**
     * The order matters. initData registers the observers and fires the requests, and initView
     * then wires the click handlers and attaches mAdapter to the list.
     */
    override fun main(savedInstanceState: Bundle?) {
        initData()
        initView()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        //我的守护
        mViewModel.uiMyGuard.observe(this) {
            // Only a non-null success value updates the header. Any other state is ignored here,
            // while the ranking observer shows a toast on error.
            it.isSuccess()?.let { guard ->
                mRootView.findViewById<TextView>(R.id.mWeekTicket).text = (guard.money ?: 0).toString()

                // A sex of 1 shows icon_nv. Any other value, including null, shows icon_nan.
                mRootView.findViewById<ImageView>(R.id.mUserSex).setImageResource(if(1 == guard.user.sex) R.drawable.icon_nv else R.drawable.icon_nan)

                // The choice between opening and renewing depends on mUser.guard from the
                // constructor, not on the fetched guard. A value of 0 shows the open prompt, and
                // any other value shows the renew text with an expiry date.
                if (0 == mUser.guard) {
                    mRootView.findViewById<TextView>(R.id.mAdText).text = "快去为喜欢的主播开通守护吧"
                    mRootView.findViewById<TextView>(R.id.mBuyButton).text = "开通守护"
                } else {
                    // A missing guard or expireDate falls back to 0L before date() formats it.
                    val expireDate = (guard.guard?.expireDate ?: 0L).date()
                    mRootView.findViewById<TextView>(R.id.mAdText).text = "您是当前主播的守护\n守护日期截止到$expireDate"
                    mRootView.findViewById<TextView>(R.id.mBuyButton).text = "续费守护"
                }
            }
        }

        mViewModel.uiGuardRanking.observe(this){
            // The title shows the entry count, so a list of 3 entries gives "守护（3）". The same list
            // then replaces the adapter's data.
            it.isSuccess()?.let {list->
                mRootView.findViewById<TextView>(R.id.mTitleText).text = "守护（${list.size}）"
                mAdapter.setData(list)
            }
            // The toast appends the error value to the failure message.
            it.isError()?.let {
                toast("获取守护列表失败！$it")
            }
        }
        //我的守护，守护排行
        mViewModel.findMyGuard(mRoomId)

        mViewModel.findUserGuard(mLiverId)
    }

    private fun initView() {
        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick {
            dismiss()
        }
        // The caller's buy action runs first, and the dialog closes afterwards.
        mRootView.findViewById<TextView>(R.id.mBuyButton).singleClick {
            actionBuyGuard()
            dismiss()
        }

        mRootView.findViewById<RecyclerView>(R.id.mGuardRecyclerView).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter =mAdapter
        }

        // These header fields are set once from the constructor's user and are not refreshed by
        // the fetched guard data.
        mUser.userImg.loader(mRootView.findViewById<RoundedImageView>(R.id.mUserHeadImg))
        mRootView.findViewById<TextView>(R.id.mUserName).text = mUser.name
        mRootView.findViewById<TextView>(R.id.mUserLevel).text = mUser.grade.toString()
    }

    override fun setGravity(): Int = Gravity.CENTER

    /**
     * createItem ignores the item type, so every row uses LiveGuardViewHolder.
     */
    private class GuardAdapter : CommonAdapter<GuardRankingBean>() {
        override fun createItem(type: Any): AdapterItem<GuardRankingBean> = LiveGuardViewHolder()
    }
}

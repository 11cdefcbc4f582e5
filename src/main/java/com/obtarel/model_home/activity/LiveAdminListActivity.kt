/*
 * Lists the admins of a live room and lets each one be removed. initData injects mRoomId, observes
 * uiAdminList and requests the list; initView then binds the back button and the recycler. Each
 * success rewrites the count header and replaces the rows. Cancelling from a row calls
 * setLiveAdmin, and its first callback requests the list again so the same observer refreshes the
 * screen.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.livelibrary.bean.AdminBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.makeramen.roundedimageview.RoundedImageView
import com.mcl.kotlin_mvvm.base.BaseActivity
import org.jetbrains.anko.imageResource
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/liveAdminList/activity")
class LiveAdminListActivity:BaseActivity(R.layout.activity_live_admin_list) {

    // Filled in from the "roomId" intent extra by ARouter injection
    lateinit var mRoomId: String

    private val mViewModel: HomeViewModel by viewModel()

    private val mAdapter: AdminAdapter by lazy { AdminAdapter() }

    override fun main() {
        initData()
        initView()
    }

    private fun initData() {
        ARouter.getInstance().inject(this)
        mViewModel.uiAdminList.observe(this, Observer {
            it.isSuccess()?.let { data->
                findViewById<TextView>(R.id.mAdminCountText).text = "当前管理员（${data.size}/5）"
                mAdapter.data = data
            }
            it.isError()?.let {
                toast(it)
            }
        })
        // This call takes no arguments, so mRoomId is read only when an admin is cancelled.
        mViewModel.findAdminList()

    }

    private fun initView() {
        findViewById<ImageView>(R.id.mBackButton).singleClick {
            finish()
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = mAdapter
        }
    }

    /**
     * Sends the row's id with mRoomId; the first callback reloads the list and the second toasts
     * its argument.
     */
    internal fun cancelAdmin(id:String){
        mViewModel.setLiveAdmin(mRoomId, id, {
            mViewModel.findAdminList()
        }, { toast(it) })
    }




    private inner class AdminAdapter : CommonAdapter<AdminBean>(){
        override fun createItem(type: Any): AdapterItem<AdminBean>  = AdminViewHolder()
    }

    /**
     * It is declared inner so its click handler can call the activity's cancelAdmin.
     */
    inner class AdminViewHolder: BaseViewHolder<AdminBean>() {

        /**
         * Holds the last bound item, which the listener set once in setViews reads at click time;
         * a click therefore targets the row currently shown and needs handleData to have run
         * first.
         */
        lateinit var model: AdminBean

        override fun getLayoutResId(): Int = R.layout.item_live_admin

        override fun setViews() {
            super.setViews()
            containerView.findViewById<ImageView>(R.id.mAdminCancel).singleClick {
                cancelAdmin(model.id)
            }
        }

        override fun handleData(model: AdminBean, position: Int) {
            this.model = model
            model.headImg.loader(containerView.findViewById<RoundedImageView>(R.id.mHeaderImage))
            containerView.findViewById<TextView>(R.id.mAdminName).text = model.name
            containerView.findViewById<ImageView>(R.id.mAdminSex).imageResource =
                if (1==model.sex) R.drawable.icon_nv else R.drawable.icon_nan
            // Grade 0 hides the label. Both branches set visibility, so a holder rebound from a
            // grade-0 item shows the label again; for example, grade 3 shows "3".
            if (0==model.grade){
                containerView.findViewById<TextView>(R.id.mAdminLevel).visibility = View.GONE
            }else{
                containerView.findViewById<TextView>(R.id.mAdminLevel).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.mAdminLevel).text = "${model.grade}"
            }
        }
    }

}

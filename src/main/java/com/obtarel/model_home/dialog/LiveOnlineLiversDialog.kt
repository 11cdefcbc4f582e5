/*
 * A bottom sheet listing the anchors now live. Observing uiOnlineLivers fills the list and toggles
 * the empty view on success, and shows a toast on error. findOnlineVerse() starts the request.
 * Tapping a row's link button hands that anchor's user id to onChoose and closes the sheet.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.OnlineLiverBean

/**
 * The anchors live now (LiveRoom/findOnlineVerse); tapping one hands its user id to onChoose.
 */
class LiveOnlineLiversDialog(
    private val mViewModel: HomeViewModel,
    private val onChoose: (userId: String) -> Unit
) : BaseBottomFragment() {

    private val mAdapter by lazy { LiverAdapter() }

    override fun getLayoutId(): Int = R.layout.dialog_live_online_livers

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick { dismiss() }
        mRootView.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        // The observer is attached before the request starts.
        mViewModel.uiOnlineLivers.observe(this) { s ->
            s.isSuccess()?.let {
                mAdapter.setData(it)
                // Updated only on success, so an error leaves the empty view as it was.
                mRootView.findViewById<TextView>(R.id.mEmptyView).visibility =
                    if (it.isEmpty()) View.VISIBLE else View.GONE
            }
            // The raw error text is shown as is.
            s.isError()?.let { toast(it) }
        }
        mViewModel.findOnlineVerse()
    }

    private inner class LiverAdapter : CommonAdapter<OnlineLiverBean>() {
        override fun createItem(type: Any): AdapterItem<OnlineLiverBean> = LiverViewHolder()
    }

    private inner class LiverViewHolder : BaseViewHolder<OnlineLiverBean>() {
        private lateinit var model: OnlineLiverBean

        override fun getLayoutResId(): Int = R.layout.item_live_online_liver

        override fun setViews() {
            containerView.findViewById<TextView>(R.id.mLinkButton).singleClick {
                // Only the link button chooses, not the whole row. The sheet closes right after
                // the callback.
                onChoose(model.userId)
                dismiss()
            }
        }

        override fun handleData(model: OnlineLiverBean, position: Int) {
            this.model = model
            // The image is loaded from the headImg string through the loader extension.
            model.headImg.loader(containerView.findViewById<ImageView>(R.id.mHeaderImage))
            containerView.findViewById<TextView>(R.id.mNameText).text = model.userName
            containerView.findViewById<TextView>(R.id.mIdText).text = "ID: ${model.userId}"
        }
    }
}

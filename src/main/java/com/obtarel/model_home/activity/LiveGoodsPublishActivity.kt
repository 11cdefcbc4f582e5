/*
 * Shows goods that can be added to a live room and lets the user add each one with a row button.
 * On start, ARouter injects the room id, the list is wired to a GoodsAdapter, and HomeViewModel is
 * asked for the goods. Its uiPublishGoodsList feeds the adapter. Each row's button calls
 * addLiveRoomGoods with the room id and that row's goods id, then asks for the list again.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.model_home.R
import com.obtarel.model_home.http.GoodsBean
import com.obtarel.model_home.http.HomeViewModel
import com.makeramen.roundedimageview.RoundedImageView
import com.mcl.kotlin_mvvm.base.BaseActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/liveGoodsPublish/activity")
class LiveGoodsPublishActivity :
    BaseActivity(R.layout.activity_video_publish_goods) {
    internal val mViewModel by lazy { getViewModel<HomeViewModel>() }

    /**
     * Filled by the inject call in main(). If the route gives no roomId, a row click reading it
     * throws, since it is lateinit.
     */
    @Autowired(name = "roomId")
    lateinit var mRoomId: String
    private val mAdapter by lazy { GoodsAdapter() }
    override fun main() {
        ARouter.getInstance().inject(this)
        findViewById<TextView>(R.id.mVideoPublishGoodsSure).visibility = View.GONE
        findViewById<ImageView>(R.id.mVideoPublishGoodsNavBack).singleClick {
            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.mVideoPublishGoodsRecycler).run {
            layoutManager = LinearLayoutManager(this@LiveGoodsPublishActivity)
            adapter = mAdapter
        }
        // Success and error are checked separately. Success replaces the whole adapter list, and
        // error shows its message as a toast.
        mViewModel.uiPublishGoodsList.observe(this, object :
            Observer<BaseViewModel.UiState<List<GoodsBean>>> {
            override fun onChanged(t: BaseViewModel.UiState<List<GoodsBean>>) {
                t.isSuccess?.let {
                    mAdapter.setData(it)
                }
                t.isError?.let {
                    toast(it)
                }

            }

        })
        // The first load, whose result reaches the observer above.
        mViewModel.selectVideoPublishGoods()
    }

    /**
     * Inner so rows can reach mViewModel and mRoomId of the activity.
     */
    inner class VideoPublishGoodsViewHolder :
        BaseViewHolder<GoodsBean>() {
        override fun getLayoutResId(): Int = R.layout.item_video_goods

        override fun setViews() {
            super.setViews()
            containerView.findViewById<TextView>(R.id.mVideoGoodsBuy).text = "上架"
            containerView.findViewById<TextView>(R.id.mVideoGoodsBuy)
                .singleClick {
                    // On success the list is fetched again, so the observer redraws it. On failure
                    // only a non-null message is shown.
                    mViewModel.addLiveRoomGoods(mRoomId, model.id.toString(), {
                        mViewModel.selectVideoPublishGoods()
                        toast("上架成功")
                    }) {
                        it?.let { message -> toast(message) }
                    }

                }
        }

        /**
         * Set in handleData before any click, and read when clicked, so a reused holder acts on
         * the row it now shows.
         */
        lateinit var model: GoodsBean
        override fun handleData(
            model: GoodsBean,
            position: Int
        ) {
            this.model = model
            model.avatar.loader(containerView.findViewById<RoundedImageView>(R.id.mVideoGoodsImg))
            containerView.findViewById<TextView>(R.id.mVideoGoodsName).text = model.name
            // Price is stored in hundredths, so 1999 shows as "￥ 19.99".
            containerView.findViewById<TextView>(R.id.mVideoGoodsPrice).text =
                "￥ ${model.price.toDouble() / 100}"

        }
    }

    private inner class GoodsAdapter :
        CommonAdapter<GoodsBean>() {
        override fun createItem(type: Any): AdapterItem<GoodsBean> {
            return VideoPublishGoodsViewHolder()
        }
    }
}

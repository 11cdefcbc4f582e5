/*
 * Binds one live-room list item and turns a tap on it into entry to that room. handleData fills
 * the cover, counter, host details and room-type label from a LiveListBean and stores the bean and
 * its position, and the click listener set up in setViews reads them back. On click, clickItem
 * picks an entry path by roomType. Rooms 2, 3 and 4 first go through a password, diamond-payment
 * or timed-payment step on the LiveViewModel. Each path ends by handing the shared DataSource and
 * its position to LiveRoom2Activity and routing to the slidable live room.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.view.View
import androidx.fragment.app.FragmentManager
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.format
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.LiveRoom2Activity
import com.obtarel.model_home.data.DataSource
import com.obtarel.model_home.dialog.LivePasswordDialog
import com.obtarel.model_home.dialog.LivePayDialog
import com.obtarel.model_home.dialog.LivePayTimeDialog
import com.obtarel.model_home.viewmodel.LiveViewModel
import kotlinx.android.synthetic.main.item_live.*
import org.jetbrains.anko.backgroundResource

/*
* 直播列表视图项
* **/
class LiveViewHolder(
        val fragmentManager: FragmentManager,
        val viewModel: LiveViewModel,
        val dataSource: DataSource<LiveListBean>,
        val type: Int=0) : BaseViewHolder<LiveListBean>() {

    /**
     * Set only by handleData. The click listener reads this field, so a tap before the first bind
     * would throw on the uninitialised lateinit.
     */
    lateinit var model: LiveListBean
    /**
     * Copied into dataSource.position on navigation so the live room opens at the tapped item.
     */
    private var position: Int = 0

    override fun getLayoutResId() = R.layout.item_live

    /**
     * Type 2 lists show distance in place of the viewer count. The single listener always acts on
     * whatever model was bound most recently, so a recycled holder opens the right room.
     */
    override fun setViews() {
        super.setViews()
        if (2 == type) {
            itemLiveNumber.visibility = View.GONE
            itemLiveDistance.visibility = View.VISIBLE
        } else {
            itemLiveNumber.visibility = View.VISIBLE
            itemLiveDistance.visibility = View.GONE
        }
        containerView?.singleClick {
            clickItem(model)
        }
    }

    /**
     * Every visibility is set in both branches, so a recycled view never keeps the layout of its
     * previous item.
     */
    override fun handleData(model: LiveListBean, position: Int) {
        this.model = model
        this.position = position
        model.img.loader(itemLiveCover)
        if (2 == type) {
            // 距离以米返回，显示为公里
            itemLiveDistance.text = "${model.distance?.let { (it / 1000).format() } ?: "?"}km"
        } else {
            itemLiveNumber.text = model.number.toString()
        }
        // Room type 5 hides the host avatar, name and type label and shows the movie marker
        // instead.
        if (5 == model.roomType) {
            itemLiveAvatar.visibility = View.GONE
            itemLiveName.visibility = View.GONE
            itemLiveType.visibility = View.GONE
            itemLiveMovie.visibility = View.VISIBLE
        } else {
            itemLiveMovie.visibility = View.GONE
            itemLiveAvatar.visibility = View.VISIBLE
            itemLiveName.visibility = View.VISIBLE
            itemLiveType.visibility = View.VISIBLE
            model.headImg?.let {
                it.loader(itemLiveAvatar)
            }
            itemLiveName.text = model.userName
            when (model.roomType) {
                1 -> {
                    itemLiveType.text = "普通房间"
                    itemLiveType.backgroundResource = R.drawable.bg_live_common_room
                }
                2 -> {
                    itemLiveType.text = "密码房间"
                    itemLiveType.backgroundResource = R.drawable.bg_live_password_room
                }
                3 -> {
                    itemLiveType.text = "钻石房间"
                    itemLiveType.backgroundResource = R.drawable.bg_live_pay_room
                }
                4 -> {
                    itemLiveType.text = "计时房间"
                    itemLiveType.backgroundResource = R.drawable.bg_live_time_room
                }
            }
        }
        // The cart marker is shown only when goods is exactly 1.
        itemLiveCart.visibility = if (1 == model.goods) View.VISIBLE else View.GONE
    }

    /**
     * 点击条目
     */
    private fun clickItem(model: LiveListBean) {
        // The Boolean argument is ignored. The data source and position are stored before
        // navigation so the opened room can page through the same list. A null channelId is sent
        // as an empty string.
        val transToLiveRoom = { _: Boolean ->
            dataSource.position = position
            LiveRoom2Activity.dataSource = dataSource
            buildRouter("/slidableLiveRoom/activity")
                    .withString("id", model.id.toString())
                    .withString("channelId", viewModel.channelId.value ?: "")
                    .navigation()
        }
        // The dialog closes only once the password request succeeds. On error it stays open with a
        // toast, so the user can retry.
        val showPasswordDialog = {
            LivePasswordDialog(
                    cancel = { dialog -> dialog.dismiss() },
                    confirm = { dialog, password ->
                        viewModel.intoPasswordRoom(
                                id = model.id.toString(),
                                password = password,
                                callback = {
                                    dialog.dismiss()
                                    transToLiveRoom(true)
                                },
                                error = { msg ->
                                    toast(msg.toString())
                                }
                        )
                    }
            )
                    .show(fragmentManager)
        }
        // masonry is shown as the diamond cost. As with the password dialog, it closes only after
        // intoPayRoom succeeds.
        val showPayDialog = {
            LivePayDialog(
                    diamond = model.masonry.toString(),
                    cancel = { dialog -> dialog.dismiss() },
                    confirm = { dialog ->
                        viewModel.intoPayRoom(
                                id = model.id.toString(),
                                callback = {
                                    dialog.dismiss()
                                    transToLiveRoom(true)
                                },
                                error = { msg ->
                                    toast(msg.toString())
                                }
                        )
                    }
            )
                    .show(fragmentManager)
        }
        // Errors are shown only when a message is present. A null message fails silently.
        val notifyPayTime = {
            viewModel.intoPayTimeRoom(
                    id = model.id.toString(),
                    callback = {
                        transToLiveRoom(true)
                    },
                    error = { msg ->
                        msg?.let {
                            toast(msg) }
                    }
            )
        }
        // Unlike the pay dialog, this one is dismissed before the request is made, so a failure is
        // reported only by toast.
        val showPayTimeDialog = {
            LivePayTimeDialog(
                    diamond = model.masonry.toString(),
                    cancel = { dialog -> dialog.dismiss() },
                    confirm = { dialog ->
                        dialog.dismiss()
                        notifyPayTime()
                    }
            )
                    .show(fragmentManager)
        }
        // Type 1, type 5 and any other value not listed here enter directly, with no dialog.
        when (model.roomType) {
            1 -> {
                transToLiveRoom(true)
            }
            2 -> {
                showPasswordDialog()
            }
            3 -> {
                showPayDialog()
            }
            4 -> {
                showPayTimeDialog()
            }
            else -> {
                transToLiveRoom(true)
            }
        }
    }
}

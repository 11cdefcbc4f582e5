/*
 * Bottom sheet that lists four fixed room types as radio rows and reports the chosen one. main
 * inflates each row and adds it to the RadioGroup. A check listener keeps checked and lastChecked
 * in step, and the Sure button passes checked to chooseChannel and dismisses only when a type is
 * set.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.obtarel.baselibrary.ext.loadView
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.RoomTypeBean

class LiveRoomTypeDialog(var checked: RoomTypeBean?, val chooseChannel: (RoomTypeBean) -> Unit) :
    BaseBottomFragment() {
    /**
     * Preselection compares ids, so the bean passed in does not have to be one of these instances.
     */
    private val mRoomTypeList = arrayListOf(
        RoomTypeBean(1, "普通房间"),
        RoomTypeBean(2, "密码房间"),
        RoomTypeBean(3, "付费房间"),
        RoomTypeBean(4, "计时房间")
    )

    override fun getLayoutId(): Int = R.layout.dialog_live_room_type

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<ImageView>(R.id.mNavBack).singleClick {
            dismiss()
        }

        mRootView.findViewById<TextView>(R.id.mTextSure).singleClick {
            onSure()
        }

        // Each radio button sits in its own item view, so the previous one is unchecked by hand
        var lastChecked: CompoundButton? = null

        mRoomTypeList.forEach { bean ->
            val channelView = loadView(R.layout.item_live_channel)

            channelView.findViewById<RadioButton>(R.id.mChannelCheck)
                .setOnCheckedChangeListener { element, isChecked ->
                    if (isChecked) {
                        checked = bean
                        // Unchecking the old button fires its listener with false, which changes
                        // nothing.
                        lastChecked?.isChecked = false
                        lastChecked = element
                    }
                }

            // Tapping anywhere on the row selects it; checking a button that is already checked
            // fires no listener.
            channelView.setOnClickListener {
                channelView.findViewById<RadioButton>(R.id.mChannelCheck).isChecked = true
            }

            // The listener is attached above, so this check already runs it and sets checked and
            // lastChecked. If no id matches, checked keeps the bean passed in while no row shows
            // as selected.
            if (bean.id == checked?.id) {
                channelView.findViewById<RadioButton>(R.id.mChannelCheck).isChecked = true
                lastChecked = channelView.findViewById(R.id.mChannelCheck)
            }

            channelView.findViewById<TextView>(R.id.mChannelName).text = bean.name

            mRootView.findViewById<RadioGroup>(R.id.mListLayout).addView(channelView)
        }
    }

    private fun onSure() {
        if (checked == null) toast("请选择一个类型") else {
            chooseChannel(checked!!)
            dismiss()
        }
    }
}

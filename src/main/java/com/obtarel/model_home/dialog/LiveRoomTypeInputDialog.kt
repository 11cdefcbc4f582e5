/*
 * Collects the extra setting a room type needs before that type is accepted, based on checked.id:
 * a password for 2, a pay-diamond amount for 3, or a time-billing diamond amount picked from a
 * fixed list for 4. main reveals the matching input section and builds the choice rows. When sure
 * is tapped, checkInput validates the input and writes it into the checked bean. Only then does
 * onSure pass that same bean to chooseChannel and close the dialog.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.obtarel.baselibrary.ext.loadView
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.RoomTypeBean

/**
 * 输入房间类型Dialog页
 */
class LiveRoomTypeInputDialog(
    var checked: RoomTypeBean,
    val chooseChannel: (type: RoomTypeBean) -> Unit
) : BaseBottomFragment() {

    companion object {
        /**
         * Amounts offered as time-billing choices when checked.id is 4. Each one becomes a row,
         * and the chosen value is stored in checked.time.
         */
        val TIME_DIAMONDS_LIST = arrayListOf(100, 300, 500, 1000, 2000)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_room_type_input
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog_style_transparent
    }

    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<ImageView>(R.id.mNavBack).singleClick {
            dismiss()
        }
        mRootView.findViewById<TextView>(R.id.mTextSure).singleClick {
            onSure()
        }

        // Only ids 2, 3 and 4 reveal an input section. For any other id the dialog shows no input,
        // and sure never closes it because checkInput returns false.
        when (checked.id) {
            2 -> {
                mRootView.findViewById<TextView>(R.id.mTextTitle).text = "设置房间密码"
                mRootView.findViewById<LinearLayout>(R.id.mPasswordLayout).visibility =
                    View.VISIBLE
            }
            3 -> {
                mRootView.findViewById<TextView>(R.id.mTextTitle).text = "设置收费钻石"
                mRootView.findViewById<LinearLayout>(R.id.mPayLayout).visibility = View.VISIBLE
            }
            4 -> {
                mRootView.findViewById<TextView>(R.id.mTextTitle).text = "设置计费钻石"
                mRootView.findViewById<LinearLayout>(R.id.mTimeLayout).visibility = View.VISIBLE
                // The rows are not in a RadioGroup, so only one stays checked by hand. lastChecked
                // holds the button that is currently on, and checking another row turns it off.
                // Turning it off fires its listener with false, which is ignored.
                var lastChecked: CompoundButton? = null
                TIME_DIAMONDS_LIST.forEach {
                    val itemView = loadView(R.layout.item_live_channel)
                    itemView.findViewById<RadioButton>(R.id.mChannelCheck)
                        .setOnCheckedChangeListener { buttonView, isChecked ->
                            if (isChecked) {
                                checked.time = it
                                lastChecked?.isChecked = false
                                lastChecked = buttonView
                            }
                        }
                    // Tapping anywhere on the row checks its button, which runs the listener
                    // above.
                    itemView.setOnClickListener {
                        itemView.findViewById<RadioButton>(R.id.mChannelCheck).isChecked = true
                    }
                    // This runs after the listener is attached so that a preselected row also
                    // becomes lastChecked. For example, if checked.time is 300, the 300 row starts
                    // checked. Tapping 1000 then sets time to 1000 and unchecks 300.
                    itemView.findViewById<RadioButton>(R.id.mChannelCheck).isChecked =
                        it == checked.time
                    itemView.findViewById<TextView>(R.id.mChannelName).text = "${it}钻石"
                    mRootView.findViewById<LinearLayout>(R.id.mTimeLayout).addView(itemView)
                }
            }
        }
    }

    /**
     *检查输入参数
     */
    private fun checkInput(): Boolean {
        // Each branch either stores the input in checked and returns true, or shows a toast and
        // returns false, which leaves the dialog open.
        return when (checked.id) {
            2 -> {
                mRootView.findViewById<EditText>(R.id.mEditPassword).text.toString().let {
                    if (it.isNotEmpty()) {
                        checked.password = it
                        true
                    } else {
                        toast("请输入密码")
                        false
                    }
                }
            }
            3 -> {
                mRootView.findViewById<EditText>(R.id.mEditPay).text.toString().let {
                    // Text that is not an Int, such as a value over 2147483647, counts as no input.
                    if (null != it.toIntOrNull()) {
                        checked.payNum = it.toInt()
                        true
                    } else {
                        toast("请输入钻石数")
                        false
                    }
                }
            }
            4 -> {
                // time is only ever set by the row listener in main, or it arrives already set in
                // the incoming bean.
                if (checked.time != null) {
                    true
                } else {
                    toast("请选择计费")
                    false
                }
            }
            else -> {
                false
            }
        }
    }

    /**
     * 确定
     */
    private fun onSure() {
        // The callback receives the bean passed to the constructor, now holding the validated
        // field. The dialog closes only after the check passes.
        if (checkInput()) {
            chooseChannel(checked)
            dismiss()
        }
    }


}

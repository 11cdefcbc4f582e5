/*
 * Red-packet sending dialog for one room. It tracks the packet type and the timing choice from two
 * radio groups in mutable fields. On send, it reads the amount, count and message, rejects a zero
 * amount or count with a toast, and otherwise hands everything to actionSend.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.intText
import com.obtarel.baselibrary.ext.or
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R

/**
 * Description 发送红包
 */
class LiveSendRPDialog(
    val mRoomId: String,
    val actionSend: (dialog: LiveSendRPDialog, roomId: String, money: Int, number: Int, rpType: Int, timeType: Int, text: String) -> Unit
) : BaseDralogFragment() {

    /**
     * 1 means random split, where money is the total, and 2 means equal split, where money is the
     * per-packet amount. The group listener sets it and also swaps the amount label.
     */
    private var mRPType = 1
    /**
     * 1 means delayed, 2 means immediate, and 0 means any other checked id. The value 2 holds
     * until the group reports a change.
     */
    private var mTimeType = 2

    override fun getLayoutId(): Int {
        return R.layout.dialog_send_rp
    }

    override fun main(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick {
            dismiss()
        }

        mRootView.findViewById<RadioGroup>(R.id.mRPTypeGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.mRpTypeLuckeyButton -> {
                    mRootView.findViewById<TextView>(R.id.mMoneyDesc).text = "总金额"
                    mRPType = 1
                }
                R.id.mRpTypeAverageButton -> {
                    mRootView.findViewById<TextView>(R.id.mMoneyDesc).text = "单个金额"
                    mRPType = 2
                }
            }
        }

        mRootView.findViewById<RadioGroup>(R.id.mTimeTypeLayout).setOnCheckedChangeListener { group, checkedId ->
            mTimeType = when (checkedId) {
                R.id.mTimeTypeDelayedButton -> 1
                R.id.mTimeTypeImmediatelyButton -> 2
                else -> 0
            }
        }

        mRootView.findViewById<TextView>(R.id.mSendButton).singleClick {
            submit()
        }
    }

    private fun submit() {
        val money = mRootView.findViewById<EditText>(R.id.mMoneyEdit).intText()
        val number = mRootView.findViewById<EditText>(R.id.mNumEdit).intText()
        val text = or(
            {
                mRootView.findViewById<EditText>(R.id.mContentEdit).text.toString()
            },
            {
                mRootView.findViewById<EditText>(R.id.mContentEdit).hint.toString()
            })
        // The amount is checked first, so if both amount and count are zero, only the amount toast
        // shows.
        when {
            money == 0 -> toast("请输入红包金额")
            number == 0 -> toast("请输入红包数量")
            else -> actionSend(this, mRoomId, money, number, mRPType, mTimeType, text)
        }
    }

    override fun setGravity(): Int {
        return Gravity.CENTER
    }
}

/*
 * Shows a seven-slot weekly diamond sign-in grid, fills it from the view model's list and hands
 * today's entry to the caller when the get button is pressed. main first collects the seven slot
 * views, then subscribes to uiDIamondSignInList and asks for the list; each successful result
 * replaces mWeekData and repaints the slots. A click does nothing until the list holds an entry at
 * today's index. Otherwise a background task marks today's slot, waits, then dismisses the dialog
 * and calls itemClickListener on the UI thread.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.getWeekOfDay
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.SignInBean
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 *主页 ====> 点击签到 弹窗
 */
class SignDayDialog(val viewModel: HomeViewModel,val itemClickListener:(SignInBean)->Unit) : BaseDralogFragment() {

    // 存放 一到七 关 ViewGroup 控件
    private lateinit var mWeekViews: Array<ViewGroup>
    internal val mWeekData = ArrayList<SignInBean>()
    internal val mDataExecutor: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor()
    }

    override fun getLayoutId(): Int =R.layout.dialog_sign_day

    override fun setGravity() = Gravity.CENTER

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun main(savedInstanceState: Bundle?) {
        mWeekViews = arrayOf<ViewGroup>(
            mRootView.findViewById<RelativeLayout>(R.id.dialogSign1),
            mRootView.findViewById<RelativeLayout>(R.id.dialogSign2),
            mRootView.findViewById<RelativeLayout>(R.id.dialogSign3),
            mRootView.findViewById<RelativeLayout>(R.id.dialogSign4),
            mRootView.findViewById<RelativeLayout>(R.id.dialogSign5),
            mRootView.findViewById<RelativeLayout>(R.id.dialogSign6),
            mRootView.findViewById<RelativeLayout>(R.id.dialogSign7),
        )
        viewModel.run {
            uiDIamondSignInList.observe(this@SignDayDialog, Observer {
                // When isSuccess() gives null, nothing is applied, so the previous list and slot
                // backgrounds stay as they were.
                it.isSuccess()?.let { data ->
                    mWeekData.run {
                        clear()
                        addAll(data)
                    }
                    notifyDataSetChanged()
                }

            })
            getDiamondSignInList()
        }

        // Read once when main runs, so a dialog left open past midnight keeps using that earlier
        // day's index for both mWeekData and mWeekViews.
        val weekDay = getWeekOfDay()
        mRootView.findViewById<TextView>(R.id.dialogSignGet).singleClick {
                // Today's entry exists only once the week list has arrived.
                if (weekDay !in mWeekData.indices) return@singleClick
                mDataExecutor.execute {
                    requireActivity().runOnUiThread {
                        mWeekViews[weekDay].setBackgroundResource(R.drawable.img_qd_1)
                    }
                    // The pause runs on the executor thread, so the marked slot can be drawn
                    // before dismiss without blocking the UI thread.
                    Thread.sleep(100)
                    requireActivity().runOnUiThread {
                        dismiss()
                        itemClickListener(mWeekData[weekDay])
                    }
                }
        }
    }
    private fun notifyDataSetChanged() {
        mWeekData.forEachIndexed { _, dto ->
            // week  value = 1~7 本周的周一 ~ 周天
            mWeekViews[dto.week - 1].let {
                it.setBackgroundResource(if (1 == dto.state) R.drawable.img_qd_1 else R.drawable.img_qd_2)

                // Each slot's second child must be a TextView; money 20 shows as "20" above "钻石".
                val item = it.getChildAt(1) as TextView
                item.text = "${dto.money}\n钻石"
            }
        }
    }
}

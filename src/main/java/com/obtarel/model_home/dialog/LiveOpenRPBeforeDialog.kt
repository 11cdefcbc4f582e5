/*
 * Shows a live red packet before it is opened: while the packet is not over, a countdown is shown,
 * and once it is over the open button takes its place. main fills the views, then starts a
 * one-second repeating task on a single background thread. Each tick posts its view changes back
 * to the main thread. The task is cancelled when the packet ends or when the dialog is destroyed.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.minuteFormat
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.bean.LiveRedPacketBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.makeramen.roundedimageview.RoundedImageView
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class LiveOpenRPBeforeDialog(
    val mViewModel: HomeViewModel,
    val mRpInfo: LiveRedPacketBean
) : BaseDralogFragment() {
    /**
     * Handle to the repeating tick; it stays null when the packet was already over at start, a
     * case that onDestroy checks for.
     */
    private var mTimeSchedule: ScheduledFuture<*>? = null
    private val mDataExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    override fun getLayoutId(): Int = R.layout.dialog_open_rp_before


    override fun main(savedInstanceState: Bundle?) {
        initData()
        initView()
        // Runs after initView, so the first tick, one second later, updates timer text that
        // already shows the starting value.
        if (!mRpInfo.isOver) startTimer()
    }

    private fun initView() {
        //关闭弹框
        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick {
            dismiss()
        }

        mRootView.findViewById<RoundedImageView>(R.id.mOpenButton).singleClick {
            // An opened packet only has its info fetched; otherwise the view model tries to grab
            // it. Either way dismiss is the callback, so the dialog stays up until the view model
            // calls it.
            if (mRpInfo.isOpen) {
                mViewModel.findRedPacketInfo(mRpInfo, { dismiss() })
            } else {
                mViewModel.robRedPacket(mRpInfo, { dismiss() })
            }
        }

        mRpInfo.rp.userHeadImg?.let {
            it.loader(mRootView.findViewById<RoundedImageView>(R.id.mUserHeader))
        }

        mRootView.findViewById<TextView>(R.id.mUserName).text = mRpInfo.rp.userName
        mRootView.findViewById<TextView>(R.id.mRPContent).text = mRpInfo.rp.info

        // Remaining time in milliseconds against the current clock; it is used only in the
        // countdown branch.
        val value = mRpInfo.getCountDown(System.currentTimeMillis())
        if (mRpInfo.isOver) {
            mRootView.findViewById<RoundedImageView>(R.id.mOpenButton).visibility = View.VISIBLE
            mRootView.findViewById<FrameLayout>(R.id.mTimerLayout).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.mTimerDesc).visibility = View.GONE
        } else {
            mRootView.findViewById<RoundedImageView>(R.id.mOpenButton).visibility = View.GONE
            mRootView.findViewById<FrameLayout>(R.id.mTimerLayout).visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.mTimerDesc).visibility = View.VISIBLE

            // Integer division drops the sub-second part, so 90500 ms is formatted as 90 seconds.
            mRootView.findViewById<TextView>(R.id.mTimerText).text = (value / 1000).minuteFormat()
        }


    }


    private fun startTimer() {
        // The initial delay and the period are both one second, and ticks run on mDataExecutor,
        // not the UI thread.
        mTimeSchedule = mDataExecutor.scheduleAtFixedRate({
            updateTimer()
        }, 1, 1, TimeUnit.SECONDS)
    }

    private fun updateTimer() {
        val value = mRpInfo.getCountDown(System.currentTimeMillis())

        // isOver is read after getCountDown for the current time, so the switch happens on the
        // first tick that finds the packet over.
        if (mRpInfo.isOver) {
            val timeSchedule = mTimeSchedule
            if (null != timeSchedule) {
                // false lets the running tick finish, since this code runs inside that tick.
                timeSchedule.cancel(false)
            }

            // View changes must happen on the main thread, so they are posted there from the
            // executor thread.
            requireActivity().runOnUiThread {
                mRootView.findViewById<RoundedImageView>(R.id.mOpenButton).isVisible = true
                mRootView.findViewById<FrameLayout>(R.id.mTimerLayout).isGone = true
                mRootView.findViewById<TextView>(R.id.mTimerDesc).isGone = true
            }
        } else {
            requireActivity().runOnUiThread {
                mRootView.findViewById<TextView>(R.id.mTimerText).text = (value / 1000).minuteFormat()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val timeSchedule = mTimeSchedule
        if (null == timeSchedule) return
        // An already cancelled task is skipped, which covers the case where updateTimer stopped
        // it.
        if (timeSchedule.isCancelled) return
        timeSchedule.cancel(true)
    }

    private fun initData() {}

    override fun getDialogAnim(): Int = 0


    override fun setGravity(): Int {
        return Gravity.CENTER
    }
}

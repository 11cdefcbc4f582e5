package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.finish
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 主播 PK 请求弹窗
 */
class PKRequestDialog(
    val actionAccept : () -> Unit,
    val actionReject : () -> Unit
) : BaseDralogFragment() {

    private var mScheduleDelay : ScheduledFuture<*>? = null
    private val mDataExecutor : ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var mRejectTime = DELAY_REQUEST_REJECT

    companion object {
        // 自动拒绝时间
        const val DELAY_REQUEST_REJECT = 10
    }

    override fun getLayoutId(): Int = R.layout.dialog_live_pk_request

    override fun setGravity(): Int  = Gravity.CENTER

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    /**
     * Back and outside taps do not close the dialog, so it closes only through a button or the
     * countdown.
     */
    override fun canCancel(): Boolean = false

    override fun main(savedInstanceState: Bundle?) {
        // 拒绝 PK
        mRootView.findViewById<TextView>(R.id.dialogCancel).singleClick {
            cancel()
        }
        // 接受 PK
        mRootView.findViewById<TextView>(R.id.dialogConfirm).singleClick {
            confirm()
        }
        // 倒计时 拒绝 PK 请求
        mScheduleDelay  = mDataExecutor.scheduleAtFixedRate({
            updateDelay()
        }, 1, 1,  TimeUnit.SECONDS)
    }


    /**
     * 刷新 PK 请求 倒计时提示
     */
    private fun updateDelay() {
        // The first tick comes after 1 s and shows "（9s)". The tenth tick reaches 0 and rejects
        // the request.
        mRejectTime--
        if (mRejectTime <= 0) {
            // The reject touches the dialog and the caller's views, so it runs on the UI thread.
            mScheduleDelay.finish()
            requireActivity().runOnUiThread { cancel() }
        } else {
            // This runs on the scheduler thread, so the text update is posted to the UI thread.
            requireActivity().runOnUiThread {
                mRootView.findViewById<TextView>(R.id.mRequestDesc).let {
                    it.text = "（${mRejectTime}s)"
                }

            }
        }
    }
    /**
     * 接受
     */
    private fun confirm() {
        // Stop the countdown first so a later tick cannot reject a request that was already
        // accepted.
        mScheduleDelay.finish()
        dismiss()
        actionAccept()
    }

    /**
     * 取消
     */
    private fun cancel() {
        dismiss()
        actionReject()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it cannot tick after the dialog is gone, and ends its thread.
        mScheduleDelay.finish()
        mDataExecutor.shutdown()
    }
}

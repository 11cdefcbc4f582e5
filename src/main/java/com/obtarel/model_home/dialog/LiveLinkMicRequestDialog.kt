/*
 * Shows an incoming link-mic or PK request with the requester's profile, an accept and a reject
 * button, and a countdown that rejects automatically. main fills the profile and then schedules
 * updateDelay every second on a single-thread executor. Each tick runs off the main thread and
 * posts its view changes through runOnUiThread. Accepting stops the timer, dismisses the dialog
 * and calls actionAccept. Rejecting, whether by button or by timeout, dismisses the dialog and
 * calls actionReject. onDestroy stops the timer in every case.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.finish
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.model_home.R
import com.makeramen.roundedimageview.RoundedImageView
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.setImageResource

class LiveLinkMicRequestDialog(
    val mUser: LiveUserBean,
    val isPK : Boolean = false,
    val actionAccept: () -> Unit,
    val actionReject: () -> Unit
) : BaseDralogFragment() {
    /**
     * Each dialog owns its own executor, and the ticks run on its background thread.
     */
    private val mDataExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var mScheduleDelay: ScheduledFuture<*>? = null

    /**
     * Seconds left before the automatic reject. The count starts at DELAY_REQUEST_REJECT and is
     * only changed by the timer thread.
     */
    private var mRejectTime = DELAY_REQUEST_REJECT

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_link_mic_request
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog_style_transparent
    }


    override fun main(savedInstanceState: Bundle?) {
        mUser.userImg.loader(mRootView.findViewById<RoundedImageView>(R.id.mUserHeadImg))
        mRootView.findViewById<TextView>(R.id.mUserName).text = mUser.name
        // A null sex hides the icon but keeps its space. A value of 1 shows icon_nv, and any other
        // value shows icon_nan.
        if (null == mUser.sex) {
            mRootView.findViewById<ImageView>(R.id.mUserSex).visibility = View.INVISIBLE
        } else {
            mRootView.findViewById<ImageView>(R.id.mUserSex).visibility = View.VISIBLE
            mRootView.findViewById<ImageView>(R.id.mUserSex).setImageResource(if(1 == mUser.sex) R.drawable.icon_nv else R.drawable.icon_nan)
        }
        mRootView.findViewById<TextView>(R.id.mUserLevel).text = mUser.grade.toString()

        //取消
        mRootView.findViewById<TextView>(R.id.dialogCancel).singleClick {
            cancel()
        }

        mRootView.findViewById<TextView>(R.id.dialogConfirm).singleClick {
            confirm()
        }

        //计时
        mScheduleDelay = mDataExecutor.scheduleAtFixedRate({ updateDelay() }, 1, 1, TimeUnit.SECONDS)
    }

    private fun updateDelay() {
        // Worked example: the count starts at 10, and the first tick after 1 s makes it 9, shown
        // as "(9s)". The tenth tick, at 10 s, brings it to 0 and triggers the reject, so "(0s)" is
        // never shown.
        if ((--mRejectTime) <= 0) {
            // The reject touches the dialog and the caller's views, so it runs on the UI thread.
            mScheduleDelay.finish()
            requireActivity().runOnUiThread { cancel() }
        } else requireActivity().runOnUiThread {
            // The label reads PK when isPK is true and 连麦 otherwise.
            mRootView.findViewById<TextView>(R.id.mRequestDesc).text = "发起${if(isPK) "PK" else "连麦"}请求（${mRejectTime}s)..."
        }
    }

    private fun confirm() {
        // The timer is stopped before accepting so that a later tick cannot also fire the reject
        // path.
        mScheduleDelay.finish()
        dismiss()
        actionAccept()
    }

    /**
     * Shared by the cancel button and the countdown timeout. It does not stop the timer itself and
     * relies on the timeout path or onDestroy to do so.
     */
    private fun cancel() {
        dismiss()
        actionReject()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the countdown however the dialog goes away, which includes a manual cancel that
        // leaves the timer running.
        mScheduleDelay.finish()
    }

    override fun canCancel(): Boolean = false
    override fun setGravity(): Int = Gravity.CENTER


    companion object {
        /**
         * 请求被拒绝等待的时间
         */
        const val DELAY_REQUEST_REJECT = 10
    }
}

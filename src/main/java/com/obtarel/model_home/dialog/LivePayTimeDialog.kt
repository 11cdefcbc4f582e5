/*
 * Shows a centered prompt for a timed room, putting the caller's per-minute diamond price into
 * fixed text and passing each button tap back to the caller. Both callbacks receive the dialog
 * itself, and neither tap path calls dismiss, so closing the dialog is up to the callbacks.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R

class LivePayTimeDialog(
    val diamond: String,
    val cancel: (LivePayTimeDialog) -> Unit,
    val confirm: (LivePayTimeDialog) -> Unit,
    val cancelText: String = "取消"
) : BaseDralogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_live_pay

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun canCancel(): Boolean = false

    override fun setGravity(): Int = Gravity.CENTER

    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<TextView>(R.id.dialogRoomType).text = "本房间为计时房间"
        mRootView.findViewById<TextView>(R.id.dialogRoomPayMoney).text =
            "每分钟需要支付$diamond\u94bb\u77f3"
        mRootView.findViewById<TextView>(R.id.dialogRoomPayCancel).text =
            cancelText

        // The cancel label can be changed through cancelText, but the click always goes to
        // cancel.
        mRootView.findViewById<TextView>(R.id.dialogRoomPayCancel).singleClick {
            cancel(this)
        }

        mRootView.findViewById<TextView>(R.id.dialogRoomPaySure).singleClick {
            confirm(this)
        }
    }

}

/*
 * Asks the user to confirm paying diamond to enter a room, in a centered, transparent dialog whose
 * canCancel returns false. Neither button dismisses it; each passes the dialog to the caller's
 * callback, which must close it.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R

//房间付费
class LivePayDialog(
    val diamond:String,
    val cancel: (Dialog: LivePayDialog) -> Unit,
    val confirm: (Dialog: LivePayDialog) -> Unit,
    val cancelText: String = "取消"
) : BaseDralogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_live_pay
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog_style_transparent
    }

    override fun main(savedInstanceState: Bundle?) {

        // diamond is shown as given, with no parsing or checking.
        mRootView.findViewById<TextView>(R.id.dialogRoomPayMoney).text = "需要支付${diamond}钻石"

        // The cancel label comes from cancelText, and clicks on that button go only to cancel,
        // never to confirm.
        mRootView.findViewById<TextView>(R.id.dialogRoomPayCancel).text = cancelText
        mRootView.findViewById<TextView>(R.id.dialogRoomPayCancel).singleClick {
            cancel.invoke(this@LivePayDialog)
        }


        mRootView.findViewById<TextView>(R.id.dialogRoomPaySure).singleClick {
            // No amount is passed back, since the caller already holds diamond.
            confirm.invoke(this@LivePayDialog)
        }

    }

    override fun canCancel(): Boolean {
        return false
    }


    override fun setGravity(): Int {
        return Gravity.CENTER
    }


}

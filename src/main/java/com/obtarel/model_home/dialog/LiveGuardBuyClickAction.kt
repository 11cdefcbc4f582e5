/*
 * Handles the guard buy button: with no checked guard type it shows a toast, otherwise it passes
 * the choice to actionBuyGuard and dismisses on callback.
 */
package com.obtarel.model_home.dialog

import android.widget.TextView
import com.obtarel.baselibrary.ext.toast

internal class  LiveGuardBuyClickAction (private val dialog: LiveGuardDetailDialog): (TextView) -> Unit {
    override fun invoke(view: TextView) {
        if (dialog.mChecked == null) {
            toast("请选择要购买的守护类型")
        } else {
            dialog.actionBuyGuard(dialog.mChecked!!) {
                dialog.dismiss()
            }
        }
    }

}

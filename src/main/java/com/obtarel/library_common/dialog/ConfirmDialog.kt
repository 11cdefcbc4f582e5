package com.obtarel.library_common.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.library_common.R

/**
 * Cancel only dismisses. Confirm runs action, then dismisses. Re-created by the system after a
 * rotation or restore (no-argument constructor), it has no action and closes.
 */
class ConfirmDialog(val confirmText: String, val action: () -> Unit) :
    BaseDralogFragment() {
    constructor() : this("", {})

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm;
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog_style_transparent
    }

    override fun setGravity(): Int {
        return Gravity.CENTER
    }

    override fun main(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return dismiss()
        mRootView.findViewById<TextView>(R.id.dialogConfirmText).text = confirmText
        mRootView.findViewById<TextView>(R.id.dialogCancel).singleClick { dismiss() }
        mRootView.findViewById<TextView>(R.id.dialogSure).singleClick {
            // Runs before dismiss(), so if action throws, the dialog stays open.
            action.invoke()
            dismiss()
        }
    }
}

/*
 * Base class for bottom-sheet dialogs. onCreateDialog inflates the subclass layout into mRootView
 * and builds the sheet, then onActivityCreated calls the subclass's main, so main can look up
 * views through mRootView.
 */
package com.obtarel.model_home.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import com.obtarel.baselibrary.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomFragment : BottomSheetDialogFragment() {

    lateinit var mRootView: View
    protected var mContext: Context? = null
    protected var TAG = javaClass.simpleName

    protected abstract fun getLayoutId(): Int

    protected abstract fun main(savedInstanceState: Bundle?)

    open fun getDialogStyle(): Int = R.style.dialog_style

    protected fun getDialogAnim() = R.style.main_menu_animStyle

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mContext = activity
        // The layout is inflated with a null parent, so root layout params are not applied.
        // mRootView is lateinit and set only here, so reading it before the dialog is created
        // throws.
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        val dialog = BottomSheetDialog(mContext!!, getDialogStyle())
        dialog.setContentView(mRootView)
        // A single canCancel result controls both back-button cancel and outside-touch cancel, so
        // a subclass overriding it locks or unlocks both together.
        dialog.setCancelable(canCancel())
        dialog.setCanceledOnTouchOutside(canCancel())
        dialog.window?.setWindowAnimations(getDialogAnim())
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        main(savedInstanceState)
    }

    open fun show(manager: FragmentManager) {
        // The fragment's simple class name is used as the transaction tag.
        super.show(manager, TAG)
    }

    protected open fun canCancel(): Boolean {
        return true
    }
}

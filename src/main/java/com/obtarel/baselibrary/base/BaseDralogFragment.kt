package com.obtarel.baselibrary.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.obtarel.baselibrary.R

/**
 * Base of the app's dialogs: a plain Dialog holding the layout of getLayoutId(), placed by setGravity()
 * and setWidth(). main() runs once mRootView exists.
 */
abstract class BaseDralogFragment : DialogFragment() {

    lateinit var mRootView: View
    protected var mContext: Context? = null
    protected var TAG = javaClass.simpleName

    abstract fun getLayoutId(): Int

    abstract fun main(savedInstanceState: Bundle?)

    open fun getDialogStyle(): Int = R.style.dialog_style

    open fun getDialogAnim(): Int = R.style.main_menu_animStyle

    open fun setGravity(): Int = Gravity.CENTER

    open fun setWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    open fun canCancel(): Boolean = true

    /**
     * The root view is inflated here, before main() runs, because subclasses look up their views
     * through mRootView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mContext = activity
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        val dialog = Dialog(requireContext(), getDialogStyle())
        dialog.setContentView(mRootView)
        dialog.setCancelable(canCancel())
        dialog.setCanceledOnTouchOutside(canCancel())
        dialog.window?.run {
            setGravity(this@BaseDralogFragment.setGravity())
            setLayout(setWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(getDialogAnim())
        }
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        main(savedInstanceState)
    }

    /**
     * Shown with the class simple name as the fragment tag.
     */
    open fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }
}

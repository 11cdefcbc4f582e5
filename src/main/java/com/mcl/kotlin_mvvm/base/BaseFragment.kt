package com.mcl.kotlin_mvvm.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.obtarel.baselibrary.base.BaseView
import com.obtarel.baselibrary.utils.DialogUtil

/**
 * Base of the app's fragments. layoutId goes to the Fragment constructor, so the view is inflated from
 * it; main() runs once the view exists.
 */
abstract class BaseFragment(val layoutId: Int) : Fragment(layoutId), BaseView {
    lateinit var mContext: Context
    private var loadDialog: Dialog? = null

    abstract fun main()

    /** The same as mContext, for callers that write getMContext(). */
    @JvmName("contextOf")
    fun getMContext(): Context = mContext

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadDialog = DialogUtil.loadingDialog(mContext, "加载中")
        main()
    }

    override fun onDestroyView() {
        loadDialog?.dismiss()
        loadDialog = null
        super.onDestroyView()
    }

    override fun showLoading() {
        loadDialog?.show()
    }

    override fun dissLoading() {
        if (loadDialog?.isShowing == true) loadDialog?.hide()
    }
}

/*
 * Base fragment that keeps its host activity, drives one loading dialog for the BaseView calls and
 * runs a one-time data load. Once the view exists it builds the dialog and calls main, and the
 * first onResume then calls the loadData hook.
 */
package com.obtarel.baselibrary.base.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.obtarel.baselibrary.base.BaseView
import com.obtarel.baselibrary.utils.DialogUtil

abstract class AbsFragment : Fragment(), BaseView {
    protected var TAG = this::class.java.simpleName
    protected lateinit var mContext: Context
    protected lateinit var mActivity: Activity
    private var loadDialog: Dialog? = null
    private var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws if no activity is attached when onCreate runs, and both fields hold the same
        // host.
        mContext = activity!!
        mActivity = activity!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadDialog = DialogUtil.loadingDialog(mContext, "加载中")
        main(savedInstanceState)
    }

    protected abstract fun main()

    /**
     * Subclasses that need the saved state override this overload instead of main().
     */
    open fun main(savedInstanceState: Bundle?) {
        main()
    }

    override fun onResume() {
        super.onResume()
        // Load data only the first time the fragment becomes visible
        if (isFirstLoad) {
            loadData()
            isFirstLoad = false
        }
    }

    open fun loadData() {

    }

    override fun showLoading() {
        loadDialog?.show()
    }

    override fun dissLoading() {
        // The dialog is hidden rather than dismissed, so showLoading can show the same dialog
        // again.
        if (loadDialog != null) {
            if (loadDialog!!.isShowing) {
                loadDialog!!.hide()
            }
        }
    }

    override fun onDestroy() {
        loadDialog = null
        super.onDestroy()
    }
}

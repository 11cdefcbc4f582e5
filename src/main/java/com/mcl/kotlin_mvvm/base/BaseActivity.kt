package com.mcl.kotlin_mvvm.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.obtarel.baselibrary.base.BaseView
import com.obtarel.baselibrary.mvvm.IMvvmView
import com.obtarel.baselibrary.utils.DialogUtil
import com.obtarel.baselibrary.utils.StatusBarUtils
import com.obtarel.baselibrary.utils.ViewManager

/**
 * Base of the app's screens. layoutId goes to the AppCompatActivity constructor, so super.onCreate sets
 * the content view; main() runs right after it. The window, theme and orientation hooks run before.
 */
abstract class BaseActivity(val layoutId: Int) : AppCompatActivity(layoutId), BaseView, IMvvmView {
    open var TAG: String = javaClass.simpleName
    lateinit var mContext: Context
    protected var loadDialog: Dialog? = null

    abstract fun main()

    /**
     * A non-blank text becomes the screen's title.
     */
    open fun setTitleText(): String = " "

    /** The same as TAG, for callers that write getTAG(). */
    @JvmName("tagText")
    fun getTAG(): String = TAG

    /** The same as mContext, for callers that write getMContext(). */
    @JvmName("contextOf")
    fun getMContext(): Context = mContext

    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this
        initWindowParam()
        initThemeParam()
        // Locks portrait by default; subclasses override initOrientation to allow rotation.
        initOrientation()
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTransparent(this)
        StatusBarUtils.setStateBarTextColor(this, true)
        // Removed again in onDestroy.
        ViewManager.getInstance().addActivity(this)
        loadDialog = DialogUtil.loadingDialog(mContext, "加载中")
        main()
        setTitleText().trim().takeIf { it.isNotEmpty() }?.let { title = it }
    }

    open fun initOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    open fun initThemeParam() {
    }

    open fun initWindowParam() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * A tap outside the focused EditText hides the keyboard; the tap still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val location = intArrayOf(0, 0)
                view.getLocationOnScreen(location)
                val outside = ev.rawX < location[0] || ev.rawX > location[0] + view.width ||
                        ev.rawY < location[1] || ev.rawY > location[1] + view.height
                if (outside) {
                    (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadDialog?.dismiss()
        ViewManager.getInstance().finishActivity(this)
    }

    override fun showLoading() {
        loadDialog?.show()
    }

    override fun dissLoading() {
        // hide() keeps the dialog for the next showLoading.
        if (loadDialog?.isShowing == true) loadDialog?.hide()
    }

    override val context: Context
        get() = this

    override val activity: Activity
        get() = this

    override val lifecycleOwner: LifecycleOwner
        get() = this
}

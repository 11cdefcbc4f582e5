/*
 * Base activity that, after super.onCreate, runs the window, theme and orientation hooks in that
 * order, makes the status bar transparent, registers with ViewManager and builds one loading
 * dialog. Subclasses may override the three hooks; by default the window pans for the soft
 * keyboard and the screen is locked to portrait. On each initial press, a touch outside the
 * focused EditText hides the keyboard, and resume and pause are reported to MobclickAgent. On
 * destroy the dialog is dismissed and the activity is passed to ViewManager.finishActivity. The
 * same instance serves as context, activity and lifecycle owner for IMvvmView.
 */
package com.obtarel.baselibrary.base.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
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
import com.umeng.analytics.MobclickAgent

abstract class AbsActivity(val layoutId: Int) : AppCompatActivity(layoutId), BaseView, IMvvmView {
     /**
      * Simple class name of the runtime subclass, usable as a log tag; only subclasses may
      * reassign it.
      */
     var TAG: String = javaClass.simpleName
        protected set
    protected lateinit var mContext: Context
    protected lateinit var mActivity: Activity
    protected var loadDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mActivity = this
        initWindowParam()
        initThemeParam()
        initOrientation()
        StatusBarUtils.setStatusBarTransparent(mActivity)
        StatusBarUtils.setStateBarTextColor(mActivity,true)
        ViewManager.getInstance().addActivity(this)
        // The dialog is built once per activity; showLoading and dissLoading reuse it, and
        // onDestroy dismisses it.
        loadDialog = DialogUtil.loadingDialog(mContext, "加载中")

    }

    open fun initOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    open fun initThemeParam() {

    }

    open fun initWindowParam() {

        // ADJUST_PAN shifts the window so the focused field stays visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

    }



    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        // Only the initial press of a gesture is checked, so moves and lifts do not repeat the
        // keyboard test.
        if (ev.action == MotionEvent.ACTION_DOWN) {

            hideKeyboard(ev, currentFocus, this)

        }

        return super.dispatchTouchEvent(ev)

    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
      
        if ((null != loadDialog)) {
            loadDialog?.dismiss()
        }
        ViewManager.getInstance().finishActivity(this)

    }
    
    override fun showLoading() {
        if ((null != loadDialog)) {
            loadDialog?.show()
        }

    }

    override fun dissLoading() {
        // hide keeps the dialog for the next showLoading, while onDestroy uses dismiss.
        if ((null != loadDialog) && (loadDialog!!.isShowing())) {
            loadDialog?.hide()
        }

    }


    fun hideKeyboard(event: MotionEvent, view: View?, activity: Activity) {

        try {

            if ((view != null) && (view is EditText)) {

                var location = intArrayOf(0, 0)

                // Window coordinates are compared with the event's raw screen coordinates; for
                // example, a field at left 40 with width 200 keeps the keyboard open for rawX from
                // 40 to 240 inclusive.
                view.getLocationInWindow(location)

                val left = location[0]

                val top = location[1]

                val right = left + view.getWidth()

                val bottom = top + view.getHeight()

                // 判断焦点位置坐标是否在空间内，如果位置在控件外，则隐藏键盘

                if (event.rawX < left || event.rawX > right || event.rawY < top || event.rawY > bottom) {

                    // 隐藏键盘

                    val token = view.getWindowToken()

                    val inputMethodManager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)

                }

            }

        } catch (e: Exception) {

            e.printStackTrace()

        }

    }

    override val context: Context
        get() = this@AbsActivity

    override val activity: Activity
        get() = this@AbsActivity

    override val lifecycleOwner: LifecycleOwner
        get() = this@AbsActivity


}

/*
 * Shows a short toast centred on screen, using a custom layout inflated through the
 * application-wide BaseApp.instance context, with the given text set in its message view.
 */
package com.obtarel.baselibrary.utils

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.obtarel.baselibrary.BaseApp
import com.obtarel.baselibrary.R

/**
 * Toast 工具类
 */
object ToastUtil {
    private lateinit var toast: Toast

    @SuppressLint("ShowToast")
    fun show(content: String) {
        val view = LayoutInflater.from(BaseApp.instance).inflate(R.layout.layout_toast, null)
        val message = view.findViewById<TextView>(R.id.tost_message)
        message.setText(content)

        // A new Toast is built on every call and replaces the one stored in the field.
        toast = Toast(BaseApp.instance)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        toast.show()
    }
}

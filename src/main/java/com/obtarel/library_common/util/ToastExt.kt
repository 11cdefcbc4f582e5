/*
 * Shows the receiver string as a short, centered toast built from the toast_big layout with the
 * application instance, so it needs no Activity.
 */
package com.obtarel.library_common.util

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.obtarel.baselibrary.BaseApp
import com.obtarel.library_common.R

@SuppressLint("InflateParams")
fun String.bigToast() {
    // With a null root, the layout_ attributes of the XML root are not applied.
    val view = LayoutInflater.from(BaseApp.instance).inflate(R.layout.toast_big, null)
    val text: TextView = view.findViewById(R.id.mText)
    text.text = this
    val bigToast = Toast(BaseApp.instance)
    bigToast.setGravity(Gravity.CENTER, 0, 0)
    bigToast.duration = Toast.LENGTH_SHORT
    bigToast.view = view
    bigToast.show()
}

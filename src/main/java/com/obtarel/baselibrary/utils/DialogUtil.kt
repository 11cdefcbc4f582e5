/*
 * Builds a plain loading dialog in code, with no layout resource, so callers can create it once
 * and show or hide it as needed.
 */
package com.obtarel.baselibrary.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

object DialogUtil {

    /**
     * A small non-cancelable dialog: a spinner above the message.
     */
    fun loadingDialog(context: Context, msg: String): Dialog {
        // Converts 16 dp to pixels for this screen. For example, density 2.0 gives 32 px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply { text = msg })
        }
        return Dialog(context).apply {
            setContentView(content)
            // Neither back nor an outside tap closes it, so only code can hide or dismiss it.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }
}

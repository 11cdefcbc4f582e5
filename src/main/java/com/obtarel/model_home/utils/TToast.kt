/*
 * Shows a toast through ToastUtil and never uses the given context.
 */
package com.obtarel.model_home.utils

import android.content.Context
import com.obtarel.baselibrary.utils.ToastUtil

object TToast {
    fun show(context: Context?, msg: String) = ToastUtil.show(msg)
}

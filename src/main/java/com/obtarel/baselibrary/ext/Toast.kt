/*
 * Shows toasts through ToastUtil for a String, for a String only in debug builds, or for a string
 * resource id.
 */
package com.obtarel.baselibrary.ext

import com.obtarel.baselibrary.BaseApp
import com.obtarel.baselibrary.utils.ToastUtil

fun String.toast() {
    ToastUtil.show(this)
}

fun String.debugToast() {
    if(BaseApp.instance.isDebugApp())ToastUtil.show(this)
}

fun Int.toast(){
    ToastUtil.show(BaseApp.instance.resources.getText(this).toString())
}

/*
 * Shows a confirmation dialog from a fragment manager or a fragment, or runs the action straight
 * away when confirmation is turned off; Java sees these as statics of ConfirmDialogKt.
 */
@file:JvmName("ConfirmDialogKt")

package com.obtarel.library_common.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.obtarel.baselibrary.ext.getEmptyAction

fun FragmentManager.confirm(title: String, onConfirm: () -> Unit = getEmptyAction()) {
    ConfirmDialog(title,onConfirm).show(this)
}
fun Fragment.confirm(title: String, onConfirm: () -> Unit = getEmptyAction()) {
    // The child manager ties the dialog to this fragment.
    ConfirmDialog(title,onConfirm).show(childFragmentManager)
}
fun Fragment.doActionMayWithConfirm(withConfirm: Boolean = true,title: String, onConfirm: () -> Unit = getEmptyAction()) {
    if (withConfirm){
        confirm(title,onConfirm)
    }else{
        onConfirm.invoke()
    }

}

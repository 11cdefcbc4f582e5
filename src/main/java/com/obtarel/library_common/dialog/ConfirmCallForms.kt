package com.obtarel.library_common.dialog

import androidx.fragment.app.Fragment
import com.obtarel.baselibrary.ext.getEmptyAction

/*
 * Fragment.doActionMayWithConfirm in call form, doActionMayWithConfirm(fragment, ...), for callers that
 * write it that way. In its own file: in ConfirmDialogKt both would have the same JVM signature.
 */
fun doActionMayWithConfirm(fragment: Fragment, withConfirm: Boolean = true, title: String, onConfirm: () -> Unit = getEmptyAction()) =
    fragment.doActionMayWithConfirm(withConfirm, title, onConfirm)

/*
 * Inflates a fragment's data-binding layout without attaching it to the parent and makes the
 * fragment its lifecycle owner.
 */
package com.obtarel.baselibrary.ext

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

inline fun <reified T : ViewDataBinding> Fragment.binding(
    inflater: LayoutInflater = layoutInflater,
    @LayoutRes resId: Int,
    viewGroup: ViewGroup?
): T {
    return DataBindingUtil.inflate<T>(inflater, resId, viewGroup, false).apply {
        // Without a lifecycle owner, LiveData expressions in the layout are not observed.
        setLifecycleOwner(this@binding)
    }
}

/*
 * Lets an Activity or Fragment observe LiveData through extension functions declared inside the
 * interface. They can be called only where an IMvvmView is the receiver, and they default to its
 * lifecycleOwner.
 */
package com.obtarel.baselibrary.mvvm

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.obtarel.baselibrary.ext.emptyAction
import com.obtarel.baselibrary.ext.toast

interface IMvvmView {

    val lifecycleOwner: LifecycleOwner

    /**
     * Activity,Fragment实现IMvvmView必须实现context属性
     */
    val context: Context

    /**
     * Activity,Fragment实现IMvvmView必须实现activity属性
     */
    val activity: Activity


    /**
     * For each emitted state, onSuccess runs for a non-null value, then onError for a non-null
     * message (a toast by default), then onComplete. A null emission triggers none of them.
     */
    fun <T> LiveData<BaseViewModel.UiState<T>>.on(
        owner: LifecycleOwner = lifecycleOwner,
        onComplete: () -> Unit = emptyAction,
        onError: (String) -> Unit = { it.toast() },
        onSuccess: (T) -> Unit
    ) {
        observe(owner, object : Observer<BaseViewModel.UiState<T>> {
            override fun onChanged(it: BaseViewModel.UiState<T>?) {
                it?.let {
                    it.isSuccess?.let(onSuccess)
                    it.isError?.let(onError)
                    onComplete()
                }
            }
        })
    }

    /**
     * Unlike on, a null emission is not skipped; it calls onNull.
     */
    fun <T> LiveData<T>.onNotNull(
        owner: LifecycleOwner = lifecycleOwner,
        onNull: () -> Unit = emptyAction,
        onNotNull: (T) -> Unit
    ) {
        observe(owner, object : Observer<T> {
            override fun onChanged(it: T?) {
                if (it!=null){
                    onNotNull(it)
                }else{
                    onNull()
                }
            }
        })
    }
}

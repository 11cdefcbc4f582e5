/*
 * Step helpers for integer LiveData, and an observe variant that skips null values before calling
 * the lambda.
 */
package com.obtarel.baselibrary.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

fun MutableLiveData<Int>.inc() {
    // A null value stays null; it does not become 1.
    value = value?.plus(1)
}

fun MutableLiveData<Int>.dec() {
    value = value?.minus(1)
}

fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner, object : Observer<T> {
        override fun onChanged(t: T?) {
            if (t != null) observer(t)
        }
    })

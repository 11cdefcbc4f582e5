/*
 * Turns a BaseResult into UI-facing output: a UiState, callbacks, or a LiveData update, each
 * branching on Success versus Error. Any other BaseResult case triggers no callback and no
 * LiveData write. Also cancels scheduled futures that are still pending.
 */
package com.obtarel.baselibrary.ext

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel.UiState
import java.util.concurrent.ScheduledFuture

val <T> BaseResult<T>.uiState: UiState<T>
    get() {
        var response: T? = null
        var errMsg: String? = null

        // At most one of response and errMsg is set; any other result gives a state with both
        // null.
        if (this is BaseResult.Success) {
            response = this.data
        } else if (this is BaseResult.Error) {
            errMsg = this.msg
        }
        return  UiState(response = response, errMsg = errMsg)
    }

fun <T> BaseResult<T>.checkResult(
    onSuccess: ((data: T?) -> Unit),
    onError: ((errMsg: String?) -> Unit),
) {

    when (this) {
        is BaseResult.Success -> {
            onSuccess(this.data)
        }
        is BaseResult.Error -> {
            onError(this.msg)
        }
        else -> {}
    }

}


/**
 * Only Success invokes the callback; errors are ignored silently.
 */
fun <T> BaseResult<T>.checkSuccess(
    success: ((data: T) -> Unit)
) {

    if (this is BaseResult.Success) {
        success(this.data)
    }

}

/**
 * Sets value directly rather than posting it, so LiveData requires this call on the main thread.
 */
fun <T : Any > BaseResult<T>.into(
    data: MutableLiveData<UiState<T>>
) {
    when (this) {
        is BaseResult.Success -> {
            data.value = UiState(response = this.data)
        }
        is BaseResult.Error -> {
            data.value = UiState(errMsg = this.msg)
        }
        else -> {}
    }
}

/**
 * mapper runs only on Success, converting the payload to R before it is stored; an Error stores
 * just the message.
 */
fun <T : Any, R : Any> BaseResult<T>.into(
    data: MutableLiveData<UiState<R>>,
    mapper: (T) -> R) {
    when (this) {
        is BaseResult.Success -> {
            data.value = UiState(response = mapper(this.data))
        }
        is BaseResult.Error -> {
            data.value = UiState(errMsg = this.msg)
        }
        else -> {}
    }
}


/**
 * Accepts null; cancel is skipped when the future is already cancelled or done, and by default a
 * running task is not interrupted.
 */
fun <T> ScheduledFuture<T>?.finish(mayInterruptIfRunning: Boolean = false) {
    if (
        this != null
        && !isCancelled
        && !isDone
    ) {
        cancel(mayInterruptIfRunning)
    }
}

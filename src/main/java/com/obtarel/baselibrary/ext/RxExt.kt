package com.obtarel.baselibrary.ext

import io.reactivex.disposables.Disposable

/**
 * Calls dispose only if the Disposable is not already disposed.
 */
fun Disposable.safeDisposed() {
    if (!isDisposed) {
        dispose()
    }
}

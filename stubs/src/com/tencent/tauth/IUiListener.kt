// Stand-in for the QQ open SDK's IUiListener (sign-in and share, not rebuilt).
package com.tencent.tauth

interface IUiListener {
    fun onComplete(response: Any?)
    fun onError(error: UiError?)
    fun onCancel()
    fun onWarning(code: Int)
}

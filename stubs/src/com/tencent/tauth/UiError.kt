// Stand-in for the QQ open SDK's UiError (sign-in and share, not rebuilt).
package com.tencent.tauth

class UiError(val errorCode: Int, val errorMessage: String?, val errorDetail: String?)

// Stand-in for the Weibo SDK's UiError (share, not rebuilt).
package com.sina.weibo.sdk.common

class UiError(val errorCode: Int, val errorMessage: String?, val errorDetail: String?)

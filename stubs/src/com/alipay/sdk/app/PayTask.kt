// Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): always answers "cancelled".
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity?) {
    fun payV2(orderInfo: String?, showPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "6001", "result" to "", "memo" to "cancelled")
}

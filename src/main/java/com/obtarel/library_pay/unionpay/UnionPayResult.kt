/*
 * Classifies the UnionPay result string, ignoring case; any other value makes all three checks
 * false.
 */
package com.obtarel.library_pay.unionpay

/**
 * 银联支付结果
 */
class UnionPayResult(private val payResult: String) {
    fun isSuccess(): Boolean = "success".equals(payResult, ignoreCase = true)
    fun isFail(): Boolean = "fail".equals(payResult, ignoreCase = true)
    fun isCancel(): Boolean = "cancel".equals(payResult, ignoreCase = true)
}

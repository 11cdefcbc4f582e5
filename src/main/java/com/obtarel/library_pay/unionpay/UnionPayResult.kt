package com.obtarel.library_pay.unionpay

/**
 * 银联支付结果
 */
class UnionPayResult(payResult: String) {
    /**
     * Matching ignores case; any other value leaves all three flags false.
     */
    val isSuccess: Boolean = "success".equals(payResult, ignoreCase = true)
    val isFail: Boolean = "fail".equals(payResult, ignoreCase = true)
    val isCancel: Boolean = "cancel".equals(payResult, ignoreCase = true)
}

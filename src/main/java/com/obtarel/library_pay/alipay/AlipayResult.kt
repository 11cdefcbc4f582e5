package com.obtarel.library_pay.alipay

class AlipayResult(rawResult: Map<String, String>) {
    /**
     * A missing status becomes "-1", so neither isSuccess nor isCancel is set.
     */
    val resultStatus: String = rawResult["resultStatus"] ?: "-1"
    val result: String = rawResult["result"] ?: ""
    val memo: String = rawResult["memo"] ?: ""
    val isSuccess: Boolean = "9000" == resultStatus
    val isCancel: Boolean = "6001" == resultStatus
}

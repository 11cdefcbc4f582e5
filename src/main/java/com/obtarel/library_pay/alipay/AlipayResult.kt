/*
 * Wraps Alipay's result map; missing keys give "-1" for resultStatus and empty strings elsewhere,
 * and success or cancel compare fixed codes.
 */
package com.obtarel.library_pay.alipay

class AlipayResult(private val rawResult: Map<String, String>) {
    val resultStatus: String = rawResult["resultStatus"] ?: "-1"
    fun getResult(): String = rawResult["result"] ?: ""
    fun getMemo(): String = rawResult["memo"] ?: ""
    fun isSuccess(): Boolean = "9000" == resultStatus
    fun isCancel(): Boolean = "6001" == resultStatus
}

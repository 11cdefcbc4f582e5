/*
 * Starts a UnionPay payment through UPPayAssistEx and later routes the host activity's
 * onActivityResult back to the caller's listener. The listener lives in one shared field, so the
 * host activity must forward onActivityResult here. A second startPay before a result arrives
 * replaces the first listener.
 */
package com.obtarel.library_pay.unionpay

import android.app.Activity
import android.content.Intent
import com.obtarel.baselibrary.ext.ref
import com.unionpay.UPPayAssistEx

/**
 * 银联支付
 */
object UnionPayUtil {
    private const val mMode = "00"

    /**
     * Evaluated once, when the object is first initialized; isFromUnionPay compares incoming
     * request codes against it.
     */
    private val UPPAY_REQUEST_CODE: Int = ref(UPPayAssistEx::class.java, "H", null) as Int
    private  var mOnResultListener: OnResultListener? = null

    interface OnResultListener {
        fun onResult(result: UnionPayResult)
    }

    /**
     * 开始云闪付支付
     *
     * @param activity   activity
     * @param tn         订单信息
     * @param onResult 回传的支付信息
     */
    inline fun startPay(activity: Activity, tn: String, crossinline onResult: (UnionPayResult) -> Unit) {
        startPay(activity, tn , object : OnResultListener {
            override fun onResult(result: UnionPayResult) {
                onResult(result)
            }
        })
    }


    fun startPay(activity: Activity, tn: String, onResult: OnResultListener) {
        UPPayAssistEx.startPay(activity, null, null, tn, mMode)
        // Not cleared after a result is delivered; it stays until the next startPay replaces it.
        mOnResultListener = onResult
    }

    private fun isFromUnionPay(requestCode: Int, data: Intent?): Boolean {
        return requestCode == UPPAY_REQUEST_CODE && data != null && data.hasExtra("pay_result")
    }

    fun onActivityResult(requestCode: Int, data: Intent?) {
        if (isFromUnionPay(requestCode, data) && data != null) {
           val payResult = data.getStringExtra("pay_result")
            if (payResult != null) {
                val result = UnionPayResult(payResult)
                mOnResultListener?.onResult(result)
            }
        }
    }
}

/*
 * Runs the Alipay SDK's PayTask.payV2 away from the main thread and hands back the result map,
 * either to a callback on the UI thread or as a Message sent to a Handler. The callback variant
 * queues work on one shared single-thread executor, so payments run one after another. The Handler
 * variants start a new Thread for every call.
 */
package com.obtarel.library_pay.alipay

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@SuppressLint("HandlerLeak")
object AiliPayUtil {


    /**
     * Set as msg.what on each result Message, so a shared Handler can tell payment results apart
     * from its other messages.
     */
    const val SDK_PAY_FLAG = 1

    /**
     * 新支付宝支付线程池
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * 新支付
     */
    inline fun alipay(activity: Activity, info: String, crossinline onResult: (AlipayResult) -> Unit) {
        // payV2 returns its result map synchronously, so it runs on the executor; runOnUiThread
        // then lets onResult touch views.
        executor.execute {
            val result: Map<String, String> = PayTask(activity).payV2(info, true)
            activity.runOnUiThread {
                onResult(AlipayResult(result))
            }
        }
    }




  private  val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            @Suppress("UNCHECKED_CAST")
            val payResult = PayResult(msg.obj as Map<String, String>)
        }
    }


    /**
     * 支付宝支付
     *
     * @param mActivity activity
     * @param info      info
     * @param mHandler  handler
     */
    fun alipay(mActivity: Activity?, info: String?, mHandler: Handler) {
        // Unlike the executor variant, each call gets its own Thread, so concurrent payments are
        // not serialized.
        val payRunnable = Runnable {
            val alipay = PayTask(mActivity)
            val result: Map<String, String> = alipay.payV2(info, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        Thread(payRunnable).start()
    }

    fun alipay(mActivity: Activity?, info: String?) {
        alipay(mActivity, info, mHandler)
    }

    data class PayResult(val rawResult: Map<String, String>)
}

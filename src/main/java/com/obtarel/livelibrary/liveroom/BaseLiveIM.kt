/*
 * Wraps one Tencent IM group, identified by groupId, for a live room. Subclasses override the
 * member and text callbacks. The send helpers turn text into bytes and send it as a group custom
 * message at high or normal priority. Both public send overloads go through one private sender
 * that maps the SDK callback to Kotlin lambdas, and the online member count is fetched through the
 * group manager the same way.
 */
package com.obtarel.livelibrary.liveroom

import android.os.Handler
import android.os.Looper
import com.obtarel.baselibrary.ext.emptyConsumer
import com.obtarel.baselibrary.utils.LogUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

open class BaseLiveIM(val groupId: String) {

    companion object {
        const val TAG = "LiveRoom"
    }

    /**
     * Bound to the main looper, so any task passed to runOnHandlerThread runs on the main thread
     * whichever thread posts it.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * 文本消息回调
     */
    open fun onTextMessage(senderId: String, senderName: String?, senderFace: String?, text: String) {
        throw RuntimeException()
    }

    /**
     * 进入成员
     */
    open fun onMemberEnter(memberList: List<String>) = Unit

    /**
     * 离开成员
     */
    open fun onMemberLeave(member: String) = Unit


    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 在主线程执行
     * @param runnable 任务
     */
    open fun runOnHandlerThread(runnable: Runnable) {
        mHandler.post(runnable)
    }

    /**
     * 发送高优先级文本消息
     * @param text 文本
     * @param onSuccess 成功
     */
    fun sendGroupHighTextMessage(text: String, onSuccess:()->Unit) {
        // Same as sendGroupTextMessage with isHighMessage set to true, which selects
        // V2TIM_PRIORITY_HIGH.
        sendGroupTextMessage(text, true, onSuccess)
    }

    /**
     * 发送文本消息
     * @param text 文本
     * @param onSuccess 成功
     */
    fun sendGroupTextMessage(text: String, isHighMessage: Boolean, onSuccess:()->Unit) {
        // Failure is only logged, and onSuccess runs only after the SDK reports success, so the
        // caller gets no signal on error.
        sendGroupTextMessage(text, isHighMessage,{
            LogUtil.d(TAG, "信息发送成功， msg：${text}")
            onSuccess()
        },{ code, desc ->
            LogUtil.d(TAG, "信息发送失败， code: ${code}, desc: ${desc}")
        })
    }

    /**
     * 发送消息
     * @param text 文本
     */
    private fun sendGroupTextMessage(
        text: String,
        isHighMessage: Boolean = false,
        onSuccess: ((V2TIMMessage) -> Unit)? = null,
        onError: ((Int, String) -> Unit)? = null
    ) {
        // The text goes out as the UTF-8 bytes of a custom message, not a text message. Both
        // callbacks default to null and are skipped by the safe calls.
        V2TIMManager.getInstance().sendGroupCustomMessage(text.toByteArray(), groupId, if(isHighMessage) V2TIMMessage.V2TIM_PRIORITY_HIGH else  V2TIMMessage.V2TIM_PRIORITY_NORMAL,  object: V2TIMValueCallback<V2TIMMessage> {
            override fun onError(code: Int, desc: String) {
                onError?.invoke(code, desc)
            }

            override fun onSuccess(msg: V2TIMMessage) {
                onSuccess?.invoke(msg)
            }

        })
    }

    /**
     * 获取聊天室在线人数
     * @param onSuccess 成功
     */
    fun getGroupOnlineMemberCount(
        onSuccess: (Int) -> Unit = emptyConsumer,
        onError: (Int, String) -> Unit = { _, _ -> },
    ) {
        // The default lambdas ignore both outcomes, so a caller may pass only the callbacks it
        // needs.
        V2TIMManager.getGroupManager().getGroupOnlineMemberCount(
            groupId,
            object : V2TIMValueCallback<Int> {
                override fun onSuccess(count: Int) {
                    onSuccess.invoke(count)
                }

                override fun onError(code: Int, desc: String) {
                    onError.invoke(code, desc)
                }
            }
        )
    }


}

/*
 * Helpers around the Tencent IM SDK that find and delete custom "cmd" messages in a one-to-one
 * chat and fetch group members. deleteCustomCmdMessages checks a throttle window kept in
 * lastCallTime. It then loads up to 100 history messages through getHistoryMessage, filters them
 * with isCustomCmdMessage and passes at most 30 to deleteMessages. SDK errors are ignored
 * throughout, and success callbacks fire only for non-null or non-empty results.
 */
package com.obtarel.library_common.module.im

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.json.JSONObject

object IMUtil {
    /**
     * Epoch millis of the last accepted deleteCustomCmdMessages call. A single value is shared by
     * every userId, so an accepted call for one user suppresses calls for another.
     */
    private var lastCallTime: Long = 0

    /**
     * 判断消息是否为自定义cmd消息
     */
    fun isCustomCmdMessage(msg: V2TIMMessage): Boolean {
        if (msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            // 检查自定义消息是否包含cmd字段
            try {
                val data = msg.customElem.data
                val dataStr = String(data, Charsets.UTF_8)
                val jsonObject = JSONObject(dataStr)
                // getString throws when "cmd" is absent, which lands in the catch. A present but
                // empty "cmd" returns false here.
                return !jsonObject.getString("cmd").isNullOrEmpty()
            } catch (e: Exception) {
                // 如果解析失败，说明不是JSON格式或者没有cmd字段
                return false
            }
        }
        return false
    }
    /**
     * 删除自定义cmd消息（带防抖功能）
     * @param userId 对方用户ID
     * @param time 防抖时间间隔（毫秒），默认1000ms
     */
    fun deleteCustomCmdMessages(userId: String, time: Int = 1000) {
        val currentTime = System.currentTimeMillis()
        // Example with the default 1000: a call accepted at 5000 means a call at 5600 returns
        // here, while one at 6000 runs because 1000 is not below 1000.
        if (currentTime - lastCallTime < time) return
        // Set before any work runs, so the window starts even if fetching or deleting later fails.
        lastCallTime = currentTime

        try {
            deleteCustomCmdMessagesInner(userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deleteCustomCmdMessagesInner(userId: String) {

        // 1. 获取最近100条历史消息
        getHistoryMessage(userId) { list ->
            // 2. 过滤出需要删除的自定义cmd消息
            val messagesToDelete = list.filter { isCustomCmdMessage(it) }

            if (messagesToDelete.isNotEmpty()) {
                // 3. 限制单次删除数量最多30条
                val deleteList = if (messagesToDelete.size > 30) {
                    messagesToDelete.subList(0, 30)
                } else {
                    messagesToDelete
                }

                deleteMessages(deleteList)
            }
        }
    }

    /**
     * 获取历史消息列表
     * @param userId 对方用户ID
     * @param onSuccess 成功回调
     */
    fun getHistoryMessage(userId: String, onSuccess: (List<V2TIMMessage>) -> Unit) {
        // Asks for up to 100 messages with no anchor message. Errors are swallowed, and a null or
        // empty result never reaches onSuccess, so the caller gets no signal in either case.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId, 100, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onError(code: Int, desc: String) {

            }

            override fun onSuccess(messages: List<V2TIMMessage>?) {
                if (!messages.isNullOrEmpty()) {
                    onSuccess(messages)
                }
            }
        })
    }

    fun deleteMessages(msgs: List<V2TIMMessage>) {
        // Both outcomes are ignored, so the caller cannot tell whether deletion succeeded.
        V2TIMManager.getMessageManager().deleteMessages(msgs, object : V2TIMCallback {
            override fun onError(code: Int, desc: String) {

            }

            override fun onSuccess() {

            }
        })
    }

    /**
     * 获取群成员列表
     * @param groupId 群聊ID
     * @param onSuccess 成功回调
     */
    fun getGroupMemberList(groupId: String, onSuccess: (List<V2TIMGroupMemberFullInfo>) -> Unit) {
        // The values 4 and 0 are passed as they stand. onSuccess runs only when the result and its
        // member list are both non-null.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 4, 0, object :
            V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onError(code: Int, desc: String) {

            }

            override fun onSuccess(v2TIMGroupMemberInfoResult: V2TIMGroupMemberInfoResult?) {
                v2TIMGroupMemberInfoResult?.memberInfoList?.let { onSuccess(it) }
            }
        })
    }
}

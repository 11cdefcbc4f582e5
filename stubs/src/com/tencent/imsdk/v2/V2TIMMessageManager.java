// Stand-in for the V2TIM SDK's message manager (in-memory IM; see IMCloud): create (text, picture, custom), send, history, read marks, delete.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMMessageManager {
    static final V2TIMMessageManager sInstance = new V2TIMMessageManager();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMCloud.Listeners ls = IMCloud.listeners();
        synchronized (IMCloud.class) {
            if (!ls.advanced.contains(listener)) ls.advanced.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMCloud.Listeners ls = IMCloud.listeners();
        synchronized (IMCloud.class) {
            ls.advanced.remove(listener);
        }
    }

    public V2TIMMessage createTextMessage(String text) {
        return IMCloud.textMessage(text);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return IMCloud.imageMessage(imagePath);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return IMCloud.customMessage(data);
    }

    /** Sends a created message to a user (receiver) or a group (groupID); the message becomes the sender's copy. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, Object offlinePushInfo, V2TIMValueCallback<V2TIMMessage> callback) {
        if (groupID != null && !groupID.isEmpty()) return IMCloud.sendGroup(message, groupID, priority, callback);
        return IMCloud.sendC2C(message, receiver, callback);
    }

    /** Newest first, older than lastMsg when it is given. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        IMCloud.getC2CHistory(userID, count, lastMsg, callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        IMCloud.markC2CRead(userID, callback);
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        IMCloud.deleteMessages(messages, callback);
    }
}

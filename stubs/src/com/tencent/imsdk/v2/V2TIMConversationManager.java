// Stand-in for the V2TIM SDK's conversation manager (in-memory IM; see IMCloud): the login user's C2C conversations.
package com.tencent.imsdk.v2;

public class V2TIMConversationManager {
    static final V2TIMConversationManager sInstance = new V2TIMConversationManager();

    /** Replaces the login user's conversation listener (null removes it). */
    public void setConversationListener(V2TIMConversationListener listener) {
        IMCloud.Listeners ls = IMCloud.listeners();
        synchronized (IMCloud.class) {
            ls.conversation = listener;
        }
    }

    /** nextSeq is an offset into the list sorted newest first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        IMCloud.getConversationList(nextSeq, count, callback);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        IMCloud.deleteConversation(conversationID, callback);
    }
}

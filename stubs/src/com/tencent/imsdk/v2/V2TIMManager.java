// Stand-in for the V2TIM SDK's entry point (in-memory IM; see IMCloud): login, profile, C2C and group messages, groups.
package com.tencent.imsdk.v2;

public class V2TIMManager {
    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";
    public static final String GROUP_TYPE_PUBLIC = "Public";

    private static final V2TIMManager sInstance = new V2TIMManager();

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.sInstance;
    }

    public static V2TIMGroupManager getGroupManager() {
        return V2TIMGroupManager.sInstance;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.sInstance;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        IMCloud.Listeners ls = IMCloud.listeners();
        synchronized (IMCloud.class) {
            if (!ls.sdk.contains(listener)) ls.sdk.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        IMCloud.Listeners ls = IMCloud.listeners();
        synchronized (IMCloud.class) {
            ls.sdk.remove(listener);
        }
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        // The userSig argument is ignored, so any signature logs in; the real SDK checks it with
        // the server and fails the login when it is invalid.
        IMCloud.login(userID, callback);
    }

    public void logout(V2TIMCallback callback) {
        IMCloud.logout(callback);
    }

    public String getLoginUser() {
        return IMCloud.loginUser();
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        IMCloud.setSelfInfo(info, callback);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        IMCloud.Listeners ls = IMCloud.listeners();
        synchronized (IMCloud.class) {
            if (!ls.simple.contains(listener)) ls.simple.add(listener);
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        IMCloud.Listeners ls = IMCloud.listeners();
        synchronized (IMCloud.class) {
            ls.simple.remove(listener);
        }
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        IMCloud.Listeners ls = IMCloud.listeners();
        synchronized (IMCloud.class) {
            ls.group = listener;
        }
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return IMCloud.sendC2C(IMCloud.textMessage(text), userID, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return IMCloud.sendC2C(IMCloud.customMessage(customData), userID, callback);
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return IMCloud.sendGroup(IMCloud.textMessage(text), groupID, priority, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return IMCloud.sendGroup(IMCloud.customMessage(customData), groupID, priority, callback);
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        IMCloud.createGroup(groupType, groupID, groupName, callback);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        // The message argument is dropped here, while the real SDK sends it with the join request.
        IMCloud.joinGroup(groupID, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        IMCloud.quitGroup(groupID, callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        IMCloud.dismissGroup(groupID, callback);
    }
}

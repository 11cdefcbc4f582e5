// Stand-in for the live-room demo module's IM wrapper (in-memory room service over the V2TIM stand-in): login, room groups, C2C {"cmd","data"} commands.
package com.tencent.liteav.demo.liveroom.roomutil.im;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class IMMessageMgr {
    public interface Callback {
        void onSuccess(Object... args);

        void onError(int code, String errInfo);
    }

    /** What the room (MLVBLiveRoomImpl) hears from IM. */
    public interface IMMessageListener {
        void onForceOffline();

        void onC2CCustomMessage(String sendID, String senderName, String cmd, String message);

        void onGroupTextMessage(String groupID, String senderID, String userName, String headPic, String message);

        void onGroupCustomMessage(String groupID, String senderID, String userName, String headPic, String message);

        void onGroupDestroyed(String groupID);

        void onGroupMemberEnter(String groupID, List<V2TIMGroupMemberInfo> members);

        void onGroupMemberExit(String groupID, V2TIMGroupMemberInfo member);
    }

    public static class CommonJson<T> {
        public String cmd;
        public T data;
    }

    /** Whole numbers inside a command's data stay whole when passed on. */
    protected static final Gson sGson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    protected Context mContext;
    protected IMMessageListener mMessageListener;
    protected MLiveRoomSimpleMsgListener mSimpleListener = new MLiveRoomSimpleMsgListener();
    protected MLiveRoomGroupListener mGroupListener = new MLiveRoomGroupListener();
    private final V2TIMSDKListener mSDKListener = new V2TIMSDKListener() {
        @Override
        public void onKickedOffline() {
            if (mMessageListener != null) mMessageListener.onForceOffline();
        }
    };

    public IMMessageMgr(Context context) {
        mContext = context;
    }

    public void setIMMessageListener(IMMessageListener listener) {
        mMessageListener = listener;
    }

    private static V2TIMCallback v2(Callback cb) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (cb != null) cb.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }
        };
    }

    /** Logs in to IM; the listeners go to this user. */
    public void initialize(String userID, String userSig, long sdkAppID, Callback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        im.login(userID, userSig, v2(callback));
        if (userID != null && userID.equals(im.getLoginUser())) {
            im.addSimpleMsgListener(mSimpleListener);
            im.setGroupListener(mGroupListener);
            im.addIMSDKListener(mSDKListener);
        }
    }

    public void unInitialize() {
        V2TIMManager im = V2TIMManager.getInstance();
        im.removeSimpleMsgListener(mSimpleListener);
        im.setGroupListener(null);
        im.removeIMSDKListener(mSDKListener);
        im.logout(null);
    }

    public void setSelfProfile(String nickName, String faceUrl) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(nickName);
        info.setFaceUrl(faceUrl);
        V2TIMManager.getInstance().setSelfInfo(info, null);
    }

    public void createGroup(String groupID, String groupType, String groupName, Callback callback) {
        V2TIMManager.getInstance().createGroup(groupType, groupID, groupName, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String id) {
                if (callback != null) callback.onSuccess(id);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc);
            }
        });
    }

    public void jionGroup(String groupID, Callback callback) {
        V2TIMManager.getInstance().joinGroup(groupID, "", v2(callback));
    }

    public void quitGroup(String groupID, Callback callback) {
        V2TIMManager.getInstance().quitGroup(groupID, v2(callback));
    }

    public void destroyGroup(String groupID, Callback callback) {
        V2TIMManager.getInstance().dismissGroup(groupID, v2(callback));
    }

    public void sendGroupCustomMessage(String groupID, String data, Callback callback) {
        V2TIMManager.getInstance().sendGroupCustomMessage(data.getBytes(StandardCharsets.UTF_8), groupID,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage msg) {
                        if (callback != null) callback.onSuccess(msg);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) callback.onError(code, desc);
                    }
                });
    }

    /** data is the JSON of a CommonJson {"cmd","data"}. */
    public void sendC2CCustomMessage(String userID, String data, Callback callback) {
        V2TIMManager.getInstance().sendC2CCustomMessage(data.getBytes(StandardCharsets.UTF_8), userID,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage msg) {
                        onSendC2CCustomMessageSuccess(msg);
                        if (callback != null) callback.onSuccess(msg);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) callback.onError(code, desc);
                    }
                });
    }

    public void onSendC2CCustomMessageSuccess(V2TIMMessage message) {
    }

    /** A received C2C command; passes cmd and the JSON of its data to the room. */
    public void onRecvC2CCustomCmdMessage(TXUserInfo userInfo, CommonJson<Object> commonJson) {
        if (mMessageListener != null) {
            mMessageListener.onC2CCustomMessage(userInfo.userId, userInfo.userName, commonJson.cmd, sGson.toJson(commonJson.data));
        }
    }

    public class MLiveRoomSimpleMsgListener extends V2TIMSimpleMsgListener {
        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            CommonJson<Object> json;
            try {
                json = sGson.fromJson(new String(customData, StandardCharsets.UTF_8), new TypeToken<CommonJson<Object>>() {
                }.getType());
            } catch (RuntimeException e) {
                return;
            }
            if (json == null || json.cmd == null) return;
            TXUserInfo info = new TXUserInfo();
            info.userId = sender.getUserID();
            info.userName = sender.getNickName();
            info.avatarURL = sender.getFaceUrl();
            onRecvC2CCustomCmdMessage(info, json);
        }

        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
            if (mMessageListener != null) {
                mMessageListener.onGroupTextMessage(groupID, sender.getUserID(), sender.getNickName(), sender.getFaceUrl(), text);
            }
        }

        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
            if (mMessageListener != null) {
                mMessageListener.onGroupCustomMessage(groupID, sender.getUserID(), sender.getNickName(), sender.getFaceUrl(),
                        new String(customData, StandardCharsets.UTF_8));
            }
        }
    }

    public class MLiveRoomGroupListener extends V2TIMGroupListener {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            if (mMessageListener != null) mMessageListener.onGroupMemberEnter(groupID, memberList);
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
            if (mMessageListener != null) mMessageListener.onGroupMemberExit(groupID, member);
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            if (mMessageListener != null) mMessageListener.onGroupDestroyed(groupID);
        }
    }
}

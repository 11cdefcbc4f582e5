// Stand-in for the live-room demo module's room (in-memory room service over the IM stand-in and the LiteAV devices): rooms, members, room messages, link-mic and PK.
package com.tencent.liteav.demo.liveroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.LoginInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo;
import com.tencent.liteav.demo.liveroom.roomutil.im.IMMessageMgr;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The anchor creates a room: it pushes to rtmp://127.0.0.1/live/ROOM_USER (nothing is sent), opens an
 * IM live group named by the room id and registers the room with MLVBRoomService. Viewers join the
 * group and play the room's URL. Room messages are group custom messages {"cmd":"CustomCmdMsg",
 * "data":{userName,userAvatar,cmd,msg}}. Link-mic ("linkmic") and room PK ("pk") go as C2C commands;
 * a linked viewer becomes a pusher of the room, and the pushers of the room hear each other through
 * onAnchorEnter/onAnchorExit (the creator excluded). Requests time out after 10 s. Every listener
 * call is posted to the main looper.
 */
public class MLVBLiveRoomImpl implements IMMessageMgr.IMMessageListener {
    public static class CommonJson<T> {
        public String cmd;
        public T data;
    }

    public static class PKRequest {
        public String type;
        public String action;
        public String roomID;
        public String userID;
        public String userName;
        public String userAvatar;
        public String accelerateURL;
        public long timestamp;
    }

    public static class PKResponse {
        public String type;
        public String result;
        public String reason;
        public String roomID;
        public String accelerateURL;
        public long timestamp;
    }

    /** Link-mic command data. */
    public static class JoinAnchorMsg {
        public String type;
        public String result;
        public String reason;
        public String roomID;
        public String userID;
        public String userName;
        public String userAvatar;
        public long timestamp;
    }

    /** Room custom message data. */
    public static class CustomMessage {
        public String userName;
        public String userAvatar;
        public String cmd;
        public String msg;
    }

    public interface StandardCallback {
        void onSuccess();

        void onError(int errCode, String errInfo);
    }

    public static class SelfAccountInfo {
        public String userID;
        public String userName;
        public String userAvatar;
        public String userSig;
        public long sdkAppID;
    }

    /** The room service is in memory, so there is nothing to beat; keeps its state only. */
    public static class HeartBeatThread {
        private boolean running;

        public void startHeartbeat() {
            running = true;
        }

        public void stopHeartbeat() {
            running = false;
        }

        public boolean running() {
            return running;
        }
    }

    protected static final int ROLE_NONE = 0;
    protected static final int ROLE_ANCHOR = 1;
    protected static final int ROLE_AUDIENCE = 2;
    private static final String GROUP_TYPE = "AVChatRoom";
    private static final long REQUEST_TIMEOUT = 10000;

    protected final Gson mGson = new Gson();
    protected Context mAppContext;
    protected IMLVBLiveRoomListener mListener;
    protected Handler mListenerHandler;
    protected IMMessageMgr mIMMessageMgr;
    public HeartBeatThread mHeartBeatThread = new HeartBeatThread();
    protected SelfAccountInfo mSelfAccountInfo;
    protected String mCurrRoomID;
    protected int mSelfRoleType = ROLE_NONE;
    protected boolean mJoinPusher;
    protected String mSelfAccelerateURL = "";
    protected long mTimeDiff;
    /** Other pushers of the room this one hears (linked viewers), by user id. */
    protected LinkedHashMap<String, AnchorInfo> mPushers = new LinkedHashMap<>();
    protected AnchorInfo mPKAnchorInfo;
    protected IMLVBLiveRoomListener.RequestRoomPKCallback mRequestPKCallback;
    protected IMLVBLiveRoomListener.RequestJoinAnchorCallback mRequestJoinCallback;
    public ArrayList<RoomInfo> mRoomList = new ArrayList<>();

    private TXLivePusher mTXLivePusher;
    private TXLivePlayer mTXLivePlayer;
    private final Map<String, TXLivePlayer> mRemotePlayers = new HashMap<>();
    private boolean mMuteAllAudio, mMuteLocalAudio, mLoggedIn;
    private String mBGMPath;
    private final Runnable mJoinTimeout = () -> {
        IMLVBLiveRoomListener.RequestJoinAnchorCallback cb = mRequestJoinCallback;
        mRequestJoinCallback = null;
        if (cb != null) cb.onTimeOut();
    };
    private final Runnable mPKTimeout = () -> {
        IMLVBLiveRoomListener.RequestRoomPKCallback cb = mRequestPKCallback;
        mRequestPKCallback = null;
        if (cb != null) cb.onTimeOut();
    };

    public MLVBLiveRoomImpl(Context context) {
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mListenerHandler = new Handler(Looper.getMainLooper());
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        mListener = listener;
    }

    // region callbacks
    /** Calls listener.method(args) on the main looper; the method is found by name and arguments, private ones too. */
    protected void callbackOnThread(final Object listener, final String method, final Object... args) {
        if (listener == null) return;
        mListenerHandler.post(() -> invoke(listener, method, args));
    }

    protected void callbackOnThread(Runnable runnable) {
        mListenerHandler.post(runnable);
    }

    private static void invoke(Object target, String name, Object[] args) {
        Method found = null;
        for (Class<?> c = target.getClass(); c != null && found == null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (matches(m, name, args)) {
                    found = m;
                    break;
                }
            }
        }
        if (found == null) {
            for (Method m : target.getClass().getMethods()) {
                if (matches(m, name, args)) {
                    found = m;
                    break;
                }
            }
        }
        if (found == null) return;
        try {
            found.setAccessible(true);
            found.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean matches(Method m, String name, Object[] args) {
        if (!m.getName().equals(name) || m.getParameterTypes().length != args.length) return false;
        Class<?>[] types = m.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) return false;
            } else if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Character.class;
    }

    private void listener(java.util.function.Consumer<IMLVBLiveRoomListener> call) {
        mListenerHandler.post(() -> {
            if (mListener != null) call.accept(mListener);
        });
    }

    private IMMessageMgr.Callback imCallback(StandardCallback cb) {
        return new IMMessageMgr.Callback() {
            @Override
            public void onSuccess(Object... args) {
                if (cb != null) cb.onSuccess();
            }

            @Override
            public void onError(int code, String errInfo) {
                if (cb != null) cb.onError(code, errInfo);
            }
        };
    }
    // endregion

    // region login
    public void login(LoginInfo loginInfo, IMLVBLiveRoomListener.LoginCallback callback) {
        if (mSelfAccountInfo == null || !loginInfo.userID.equals(mSelfAccountInfo.userID)) {
            mSelfAccountInfo = new SelfAccountInfo();
        }
        mSelfAccountInfo.userID = loginInfo.userID;
        mSelfAccountInfo.userSig = loginInfo.userSig;
        mSelfAccountInfo.sdkAppID = loginInfo.sdkAppID;
        if (loginInfo.userName != null) mSelfAccountInfo.userName = loginInfo.userName;
        if (loginInfo.userAvatar != null) mSelfAccountInfo.userAvatar = loginInfo.userAvatar;
        if (mIMMessageMgr == null) {
            mIMMessageMgr = new IMMessageMgr(mAppContext);
            mIMMessageMgr.setIMMessageListener(this);
        }
        mIMMessageMgr.initialize(loginInfo.userID, loginInfo.userSig, loginInfo.sdkAppID, new IMMessageMgr.Callback() {
            @Override
            public void onSuccess(Object... args) {
                mLoggedIn = true;
                if (mSelfAccountInfo.userName != null || mSelfAccountInfo.userAvatar != null) {
                    setSelfProfile(mSelfAccountInfo.userName, mSelfAccountInfo.userAvatar);
                }
                mHeartBeatThread.startHeartbeat();
                callbackOnThread(callback, "onSuccess");
            }

            @Override
            public void onError(int code, String errInfo) {
                callbackOnThread(callback, "onError", code, errInfo);
            }
        });
    }

    public void logout() {
        mHeartBeatThread.stopHeartbeat();
        if (mIMMessageMgr != null) {
            mIMMessageMgr.setIMMessageListener(null);
            mIMMessageMgr.unInitialize();
        }
        mLoggedIn = false;
    }

    /** The IM nickname and face of this user; receivers read the sender from them. */
    protected void setSelfProfile(String userName, String userAvatar) {
        if (mSelfAccountInfo == null) mSelfAccountInfo = new SelfAccountInfo();
        mSelfAccountInfo.userName = userName;
        mSelfAccountInfo.userAvatar = userAvatar;
        if (mIMMessageMgr != null) mIMMessageMgr.setSelfProfile(userName, userAvatar);
    }

    private String selfID() {
        return mSelfAccountInfo == null ? null : mSelfAccountInfo.userID;
    }

    private AnchorInfo selfAnchor() {
        return new AnchorInfo(selfID(), mSelfAccountInfo.userName, mSelfAccountInfo.userAvatar, mSelfAccelerateURL);
    }
    // endregion

    // region rooms
    public void getRoomList(int index, int count, IMLVBLiveRoomListener.GetRoomListCallback callback) {
        ArrayList<RoomInfo> list = MLVBRoomService.list(index, count);
        mRoomList = new ArrayList<>(list);
        callbackOnThread(callback, "onSuccess", list);
    }

    protected String getMixedPlayUrlByRoomID(String roomID) {
        if (roomID == null) return null;
        for (RoomInfo r : mRoomList) {
            if (roomID.equals(r.roomID) && r.mixedPlayURL != null && !r.mixedPlayURL.isEmpty()) return r.mixedPlayURL;
        }
        RoomInfo info = MLVBRoomService.info(roomID);
        return info == null ? null : info.mixedPlayURL;
    }

    private TXLivePusher pusher() {
        if (mTXLivePusher == null) mTXLivePusher = new TXLivePusher(mAppContext);
        return mTXLivePusher;
    }

    private String pushUrl(String roomID) {
        return "rtmp://127.0.0.1/live/" + roomID + "_" + selfID();
    }

    public void createRoom(String roomID, String roomInfo, IMLVBLiveRoomListener.CreateRoomCallback callback) {
        if (!mLoggedIn || mIMMessageMgr == null) {
            callbackOnThread(callback, "onError", -1, "not logged in");
            return;
        }
        String id = roomID == null || roomID.isEmpty() ? "room_" + selfID() : roomID;
        mSelfRoleType = ROLE_ANCHOR;
        mCurrRoomID = id;
        mSelfAccelerateURL = pushUrl(id);
        pusher().setMute(mMuteLocalAudio);
        pusher().startPusher(mSelfAccelerateURL);
        mIMMessageMgr.createGroup(id, GROUP_TYPE, id, new IMMessageMgr.Callback() {
            @Override
            public void onSuccess(Object... args) {
                RoomInfo info = new RoomInfo();
                info.roomID = id;
                info.roomName = roomInfo;
                info.roomInfo = roomInfo;
                info.roomCreator = selfID();
                info.mixedPlayURL = mSelfAccelerateURL;
                MLVBRoomService.open(info, selfAnchor(), MLVBLiveRoomImpl.this);
                mRoomList.add(info);
                callbackOnThread(callback, "onSuccess", id);
            }

            @Override
            public void onError(int code, String errInfo) {
                pusher().stopPusher();
                mSelfRoleType = ROLE_NONE;
                mCurrRoomID = null;
                callbackOnThread(callback, "onError", code, errInfo);
            }
        });
    }

    protected void jionIMGroup(String roomID, StandardCallback callback) {
        if (mIMMessageMgr == null) {
            if (callback != null) callback.onError(-1, "not logged in");
            return;
        }
        mIMMessageMgr.jionGroup(roomID, imCallback(callback));
    }

    public void enterRoom(String roomID, TXCloudVideoView view, IMLVBLiveRoomListener.EnterRoomCallback callback) {
        if (roomID == null || roomID.isEmpty()) {
            callbackOnThread(callback, "onError", -4, "no room id");
            return;
        }
        mSelfRoleType = ROLE_AUDIENCE;
        mCurrRoomID = roomID;
        jionIMGroup(roomID, new StandardCallback() {
            @Override
            public void onSuccess() {
                MLVBRoomService.enter(roomID, MLVBLiveRoomImpl.this);
                String url = getMixedPlayUrlByRoomID(roomID);
                if (url == null || url.isEmpty()) {
                    callbackOnThread(callback, "onError", -6, "no play url for room " + roomID);
                    return;
                }
                if (mTXLivePlayer == null) mTXLivePlayer = new TXLivePlayer(mAppContext);
                mTXLivePlayer.setPlayerView(view);
                mTXLivePlayer.setMute(mMuteAllAudio);
                mTXLivePlayer.startPlay(url, url.startsWith("rtmp") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP : TXLivePlayer.PLAY_TYPE_LIVE_FLV);
                callbackOnThread(callback, "onSuccess");
            }

            @Override
            public void onError(int errCode, String errInfo) {
                mSelfRoleType = ROLE_NONE;
                mCurrRoomID = null;
                callbackOnThread(callback, "onError", errCode, errInfo);
            }
        });
    }

    public void exitRoom(IMLVBLiveRoomListener.ExitRoomCallback callback) {
        String roomID = mCurrRoomID;
        for (TXLivePlayer p : mRemotePlayers.values()) p.stopPlay(true);
        mRemotePlayers.clear();
        if (mTXLivePlayer != null) mTXLivePlayer.stopPlay(true);
        if (roomID != null && !roomID.isEmpty()) {
            if (mSelfRoleType == ROLE_ANCHOR) {
                if (mTXLivePusher != null) mTXLivePusher.stopPusher();
                MLVBRoomService.close(roomID);
                for (int i = mRoomList.size() - 1; i >= 0; i--) if (roomID.equals(mRoomList.get(i).roomID)) mRoomList.remove(i);
                if (mIMMessageMgr != null) mIMMessageMgr.destroyGroup(roomID, null);
            } else {
                if (mJoinPusher) {
                    if (mTXLivePusher != null) mTXLivePusher.stopPusher();
                    MLVBRoomService.setPusher(roomID, selfAnchor(), false);
                }
                MLVBRoomService.leave(roomID, this);
                if (mIMMessageMgr != null) mIMMessageMgr.quitGroup(roomID, null);
            }
        }
        mSelfRoleType = ROLE_NONE;
        mCurrRoomID = null;
        mJoinPusher = false;
        mPushers.clear();
        mPKAnchorInfo = null;
        callbackOnThread(callback, "onSuccess");
    }

    /** cmd and message go to the room's other members as onRecvRoomCustomMsg. */
    public void sendRoomCustomMsg(String cmd, String message, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        if (mIMMessageMgr == null || mCurrRoomID == null) {
            callbackOnThread(callback, "onError", -1, "not in a room");
            return;
        }
        CustomMessage data = new CustomMessage();
        data.userName = mSelfAccountInfo.userName;
        data.userAvatar = mSelfAccountInfo.userAvatar;
        data.cmd = cmd;
        data.msg = message;
        CommonJson<CustomMessage> json = new CommonJson<>();
        json.cmd = "CustomCmdMsg";
        json.data = data;
        mIMMessageMgr.sendGroupCustomMessage(mCurrRoomID, mGson.toJson(json), new IMMessageMgr.Callback() {
            @Override
            public void onSuccess(Object... args) {
                callbackOnThread(callback, "onSuccess");
            }

            @Override
            public void onError(int code, String errInfo) {
                callbackOnThread(callback, "onError", code, errInfo);
            }
        });
    }
    // endregion

    // region devices
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        TXLivePusher p = pusher();
        if (p.isFrontCamera() != frontCamera) p.switchCamera();
        p.startCameraPreview(view);
    }

    public void stopLocalPreview() {
        if (mTXLivePusher != null) mTXLivePusher.stopCameraPreview(true);
    }

    public void switchCamera() {
        pusher().switchCamera();
    }

    public boolean enableTorch(boolean enable) {
        return pusher().turnOnFlashLight(enable);
    }

    public void setCameraMuteImage(Bitmap bitmap) {
        pusher().getConfig().setPauseImg(bitmap);
    }

    public void muteLocalAudio(boolean mute) {
        mMuteLocalAudio = mute;
        pusher().setMute(mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        mMuteAllAudio = mute;
        if (mTXLivePlayer != null) mTXLivePlayer.setMute(mute);
        for (TXLivePlayer p : mRemotePlayers.values()) p.setMute(mute);
    }

    /** Keeps the path; false when there is no such file. */
    public boolean playBGM(String path) {
        // Nothing is played in this stub, unlike the demo room, which passes the path to the
        // pusher's playBGM and returns that call's result.
        mBGMPath = path;
        return path != null && new File(path).isFile();
    }

    public TXBeautyManager getBeautyManager() {
        return pusher().getBeautyManager();
    }

    public void startRemoteView(AnchorInfo anchorInfo, TXCloudVideoView view, IMLVBLiveRoomListener.PlayCallback callback) {
        String url = anchorInfo.accelerateURL;
        if (url == null || url.isEmpty()) {
            for (AnchorInfo a : MLVBRoomService.pushers(mCurrRoomID)) {
                if (a.userID != null && a.userID.equals(anchorInfo.userID)) url = a.accelerateURL;
            }
        }
        if (url == null || url.isEmpty()) {
            callbackOnThread(callback, "onError", -1, "no play url for " + anchorInfo.userID);
            return;
        }
        TXLivePlayer old = mRemotePlayers.remove(anchorInfo.userID);
        if (old != null) old.stopPlay(true);
        TXLivePlayer player = new TXLivePlayer(mAppContext);
        player.setPlayerView(view);
        player.setMute(mMuteAllAudio);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (callback == null) return;
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) callback.onBegin();
                else if (event < 0) callback.onError(event, param.getString(TXLiveConstants.EVT_MSG));
                else callback.onEvent(event, param);
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        mRemotePlayers.put(anchorInfo.userID, player);
        player.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
    }

    public void stopRemoteView(AnchorInfo anchorInfo) {
        if (anchorInfo == null) return;
        TXLivePlayer p = mRemotePlayers.remove(anchorInfo.userID);
        if (p != null) p.stopPlay(true);
    }
    // endregion

    // region link-mic
    private void sendCommand(String userID, String cmd, Object data, StandardCallback callback) {
        if (mIMMessageMgr == null) {
            if (callback != null) callback.onError(-1, "not logged in");
            return;
        }
        CommonJson<Object> json = new CommonJson<>();
        json.cmd = cmd;
        json.data = data;
        mIMMessageMgr.sendC2CCustomMessage(userID, mGson.toJson(json), imCallback(callback));
    }

    private String roomCreator() {
        RoomInfo info = MLVBRoomService.info(mCurrRoomID);
        if (info != null) return info.roomCreator;
        for (RoomInfo r : mRoomList) if (mCurrRoomID != null && mCurrRoomID.equals(r.roomID)) return r.roomCreator;
        return null;
    }

    /** A viewer asks the room's anchor; the answer (or a 10 s timeout) goes to callback. */
    public void requestJoinAnchor(String reason, IMLVBLiveRoomListener.RequestJoinAnchorCallback callback) {
        String anchor = mSelfRoleType == ROLE_AUDIENCE ? roomCreator() : null;
        if (anchor == null || anchor.isEmpty()) {
            callbackOnThread(callback, "onError", -1, "not in a live room");
            return;
        }
        JoinAnchorMsg msg = new JoinAnchorMsg();
        msg.type = "request";
        msg.reason = reason;
        msg.roomID = mCurrRoomID;
        msg.userID = selfID();
        msg.userName = mSelfAccountInfo.userName;
        msg.userAvatar = mSelfAccountInfo.userAvatar;
        msg.timestamp = System.currentTimeMillis() - mTimeDiff;
        mRequestJoinCallback = callback;
        mListenerHandler.removeCallbacks(mJoinTimeout);
        mListenerHandler.postDelayed(mJoinTimeout, REQUEST_TIMEOUT);
        sendCommand(anchor, "linkmic", msg, new StandardCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errCode, String errInfo) {
                mListenerHandler.removeCallbacks(mJoinTimeout);
                mRequestJoinCallback = null;
                callbackOnThread(callback, "onError", errCode, errInfo);
            }
        });
    }

    public void responseJoinAnchor(String userID, boolean agree, String reason) {
        JoinAnchorMsg msg = new JoinAnchorMsg();
        msg.type = "response";
        msg.result = agree ? "accept" : "reject";
        msg.reason = reason;
        msg.roomID = mCurrRoomID;
        msg.timestamp = System.currentTimeMillis() - mTimeDiff;
        sendCommand(userID, "linkmic", msg, null);
    }

    /** An accepted viewer starts pushing and becomes a pusher of the room. */
    public void joinAnchor(IMLVBLiveRoomListener.JoinAnchorCallback callback) {
        if (mSelfRoleType != ROLE_AUDIENCE || mCurrRoomID == null || MLVBRoomService.info(mCurrRoomID) == null) {
            callbackOnThread(callback, "onError", -1, "not in a live room");
            return;
        }
        mSelfAccelerateURL = pushUrl(mCurrRoomID);
        pusher().setMute(mMuteLocalAudio);
        pusher().startPusher(mSelfAccelerateURL);
        mJoinPusher = true;
        MLVBRoomService.setPusher(mCurrRoomID, selfAnchor(), true);
        callbackOnThread(callback, "onSuccess");
    }

    public void quitJoinAnchor(IMLVBLiveRoomListener.QuitAnchorCallback callback) {
        if (mTXLivePusher != null) mTXLivePusher.stopPusher();
        for (String id : mPushers.keySet()) {
            TXLivePlayer p = mRemotePlayers.remove(id);
            if (p != null) p.stopPlay(true);
        }
        mPushers.clear();
        if (mJoinPusher && mCurrRoomID != null) MLVBRoomService.setPusher(mCurrRoomID, selfAnchor(), false);
        mJoinPusher = false;
        callbackOnThread(callback, "onSuccess");
    }

    public void kickoutJoinAnchor(String userID) {
        JoinAnchorMsg msg = new JoinAnchorMsg();
        msg.type = "kickout";
        msg.roomID = mCurrRoomID;
        msg.timestamp = System.currentTimeMillis() - mTimeDiff;
        sendCommand(userID, "linkmic", msg, null);
    }

    /** MLVBRoomService: the pushers of the room changed. Pushers hear the other pushers but the creator. */
    void onPushersChanged() {
        if (mCurrRoomID == null || !(mSelfRoleType == ROLE_ANCHOR || mJoinPusher)) return;
        String creator = roomCreator();
        Map<String, AnchorInfo> now = new LinkedHashMap<>();
        for (AnchorInfo a : MLVBRoomService.pushers(mCurrRoomID)) {
            if (a.userID == null || a.userID.equals(selfID()) || a.userID.equals(creator)) continue;
            now.put(a.userID, a);
        }
        List<AnchorInfo> gone = new ArrayList<>();
        for (AnchorInfo a : mPushers.values()) if (!now.containsKey(a.userID)) gone.add(a);
        for (AnchorInfo a : gone) {
            mPushers.remove(a.userID);
            listener(l -> l.onAnchorExit(a));
        }
        for (AnchorInfo a : now.values()) {
            if (mPushers.containsKey(a.userID)) continue;
            mPushers.put(a.userID, a);
            listener(l -> l.onAnchorEnter(a));
        }
    }
    // endregion

    // region room PK
    public void requestRoomPK(String userID, IMLVBLiveRoomListener.RequestRoomPKCallback callback) {
        if (mSelfRoleType != ROLE_ANCHOR || mCurrRoomID == null) {
            callbackOnThread(callback, "onError", -1, "not an anchor in a room");
            return;
        }
        PKRequest req = new PKRequest();
        req.type = "request";
        req.action = "start";
        req.roomID = mCurrRoomID;
        req.userID = selfID();
        req.userName = mSelfAccountInfo.userName;
        req.userAvatar = mSelfAccountInfo.userAvatar;
        req.accelerateURL = mSelfAccelerateURL;
        req.timestamp = System.currentTimeMillis() - mTimeDiff;
        mRequestPKCallback = callback;
        mListenerHandler.removeCallbacks(mPKTimeout);
        mListenerHandler.postDelayed(mPKTimeout, REQUEST_TIMEOUT);
        sendCommand(userID, "pk", req, new StandardCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errCode, String errInfo) {
                mListenerHandler.removeCallbacks(mPKTimeout);
                mRequestPKCallback = null;
                callbackOnThread(callback, "onError", errCode, errInfo);
            }
        });
    }

    public void responseRoomPK(String userID, boolean agree, String reason) {
        PKResponse resp = new PKResponse();
        resp.type = "response";
        resp.result = agree ? "accept" : "reject";
        resp.reason = reason;
        resp.roomID = mCurrRoomID;
        resp.accelerateURL = mSelfAccelerateURL;
        resp.timestamp = System.currentTimeMillis() - mTimeDiff;
        if (!agree && mPKAnchorInfo != null && userID != null && userID.equals(mPKAnchorInfo.userID)) mPKAnchorInfo = null;
        sendCommand(userID, "pk", resp, null);
    }

    public void quitRoomPK(AnchorInfo anchorInfo, IMLVBLiveRoomListener.QuitRoomPKCallback callback) {
        AnchorInfo peer = anchorInfo != null ? anchorInfo : mPKAnchorInfo;
        mPKAnchorInfo = null;
        if (peer == null || peer.userID == null) {
            callbackOnThread(callback, "onError", -1, "no PK peer");
            return;
        }
        PKRequest req = new PKRequest();
        req.type = "request";
        req.action = "stop";
        req.roomID = mCurrRoomID;
        req.userID = selfID();
        req.userName = mSelfAccountInfo.userName;
        req.userAvatar = mSelfAccountInfo.userAvatar;
        req.accelerateURL = "";
        req.timestamp = System.currentTimeMillis() - mTimeDiff;
        sendCommand(peer.userID, "pk", req, new StandardCallback() {
            @Override
            public void onSuccess() {
                callbackOnThread(callback, "onSuccess");
            }

            @Override
            public void onError(int errCode, String errInfo) {
                callbackOnThread(callback, "onError", errCode, errInfo);
            }
        });
    }
    // endregion

    // region IM
    @Override
    public void onForceOffline() {
        mLoggedIn = false;
        callbackOnThread(mListener, "onDebugLog", "[LiveRoom] kicked offline by another login");
    }

    /** The room's own commands ("linkmic", "pk"); subclasses handle their own after calling this. */
    @Override
    public void onC2CCustomMessage(String sendID, String senderName, String cmd, String message) {
        try {
            if ("linkmic".equals(cmd)) {
                onJoinAnchorMessage(mGson.fromJson(message, JoinAnchorMsg.class));
            } else if ("pk".equals(cmd)) {
                onPKMessage(sendID, senderName, message);
            }
        } catch (RuntimeException e) {
            callbackOnThread(mListener, "onDebugLog", "[LiveRoom] bad " + cmd + " command: " + message);
        }
    }

    private void onJoinAnchorMessage(JoinAnchorMsg msg) {
        if (msg == null || msg.type == null) return;
        switch (msg.type) {
            case "request":
                if (mSelfRoleType != ROLE_ANCHOR || mCurrRoomID == null || !mCurrRoomID.equals(msg.roomID)) return;
                AnchorInfo who = new AnchorInfo(msg.userID, msg.userName, msg.userAvatar, "");
                listener(l -> l.onRequestJoinAnchor(who, msg.reason));
                break;
            case "response":
                IMLVBLiveRoomListener.RequestJoinAnchorCallback cb = mRequestJoinCallback;
                if (cb == null) return;
                mRequestJoinCallback = null;
                mListenerHandler.removeCallbacks(mJoinTimeout);
                if ("accept".equals(msg.result)) callbackOnThread(cb::onAccept);
                else callbackOnThread(() -> cb.onReject(msg.reason));
                break;
            case "kickout":
                if (mCurrRoomID != null && mCurrRoomID.equals(msg.roomID)) listener(IMLVBLiveRoomListener::onKickoutJoinAnchor);
                break;
        }
    }

    private void onPKMessage(String sendID, String senderName, String message) {
        PKRequest req = mGson.fromJson(message, PKRequest.class);
        if (req != null && "request".equals(req.type)) {
            AnchorInfo peer = new AnchorInfo(req.userID, req.userName, req.userAvatar, req.accelerateURL);
            if ("start".equals(req.action)) {
                mPKAnchorInfo = peer;
                listener(l -> l.onRequestRoomPK(peer));
            } else if ("stop".equals(req.action)) {
                mPKAnchorInfo = null;
                listener(l -> l.onQuitRoomPK(peer));
            }
            return;
        }
        PKResponse resp = mGson.fromJson(message, PKResponse.class);
        IMLVBLiveRoomListener.RequestRoomPKCallback cb = mRequestPKCallback;
        if (resp == null || !"response".equals(resp.type) || cb == null) return;
        mRequestPKCallback = null;
        mListenerHandler.removeCallbacks(mPKTimeout);
        if ("accept".equals(resp.result)) {
            mPKAnchorInfo = new AnchorInfo(sendID, senderName, "", resp.accelerateURL);
            AnchorInfo peer = mPKAnchorInfo;
            callbackOnThread(() -> cb.onAccept(peer));
        } else {
            callbackOnThread(() -> cb.onReject(resp.reason));
        }
    }

    @Override
    public void onGroupTextMessage(String groupID, String senderID, String userName, String headPic, String message) {
        if (groupID == null || !groupID.equals(mCurrRoomID)) return;
        listener(l -> l.onRecvRoomTextMsg(groupID, senderID, userName, headPic, message));
    }

    @Override
    public void onGroupCustomMessage(String groupID, String senderID, String userName, String headPic, String message) {
        if (groupID == null || !groupID.equals(mCurrRoomID)) return;
        CommonJson<CustomMessage> json;
        try {
            json = mGson.fromJson(message, new com.google.gson.reflect.TypeToken<CommonJson<CustomMessage>>() {
            }.getType());
        } catch (RuntimeException e) {
            return;
        }
        if (json == null || !"CustomCmdMsg".equals(json.cmd) || json.data == null) return;
        CustomMessage data = json.data;
        listener(l -> l.onRecvRoomCustomMsg(groupID, senderID, data.userName, data.userAvatar, data.cmd, data.msg));
    }

    @Override
    public void onGroupDestroyed(String groupID) {
        if (groupID == null || !groupID.equals(mCurrRoomID)) return;
        listener(l -> l.onRoomDestroy(groupID));
    }

    @Override
    public void onGroupMemberEnter(String groupID, List<V2TIMGroupMemberInfo> members) {
        if (groupID == null || !groupID.equals(mCurrRoomID)) return;
        for (V2TIMGroupMemberInfo m : members) {
            AudienceInfo a = audience(m);
            listener(l -> l.onAudienceEnter(a));
        }
    }

    @Override
    public void onGroupMemberExit(String groupID, V2TIMGroupMemberInfo member) {
        if (groupID == null || !groupID.equals(mCurrRoomID)) return;
        AudienceInfo a = audience(member);
        listener(l -> l.onAudienceExit(a));
    }

    private static AudienceInfo audience(V2TIMGroupMemberInfo m) {
        AudienceInfo a = new AudienceInfo();
        a.userID = m.getUserID();
        a.userInfo = m.getNickName();
        a.userAvatar = m.getFaceUrl();
        return a;
    }
    // endregion
}

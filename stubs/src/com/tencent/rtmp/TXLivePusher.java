// Stand-in for the LiteAV SDK's live pusher (device, not rebuilt): keeps its state and posts the connect/begin events; nothing is captured or sent.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private TXLivePushConfig mConfig = new TXLivePushConfig();
    private ITXLivePushListener mListener;
    private TXCloudVideoView mPreviewView;
    private String mUrl;
    private boolean mPushing, mPaused, mMute, mMirror, mFrontCamera = true, mTorch;
    private int mRenderRotation, mVideoQuality;

    /**
     * The context is ignored in this stub, while the SDK uses it to reach the camera and
     * microphone.
     */
    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        mConfig = config;
    }

    public TXLivePushConfig getConfig() {
        return mConfig;
    }

    public void setPushListener(ITXLivePushListener listener) {
        mListener = listener;
    }

    private void event(int event, String msg) {
        Bundle b = new Bundle();
        b.putString(TXLiveConstants.EVT_MSG, msg);
        mHandler.post(() -> {
            if (mListener != null) mListener.onPushEvent(event, b);
        });
    }

    public int startCameraPreview(TXCloudVideoView view) {
        mPreviewView = view;
        event(TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC, "camera opened");
        return 0;
    }

    /**
     * isNeedClearLastImg is ignored in this stub, while the SDK uses it to choose whether the view
     * keeps the last frame; here stopping the preview also turns the torch off.
     */
    public void stopCameraPreview(boolean isNeedClearLastImg) {
        mPreviewView = null;
        mTorch = false;
    }

    public boolean isPreviewing() {
        return mPreviewView != null;
    }

    public int startPusher(String url) {
        if (url == null || url.isEmpty()) return -1;
        mUrl = url;
        mPushing = true;
        mPaused = false;
        event(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "connected");
        event(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "push begin");
        return 0;
    }

    public void stopPusher() {
        mPushing = false;
        mPaused = false;
        mUrl = null;
    }

    public void pausePusher() {
        mPaused = true;
    }

    public void resumePusher() {
        mPaused = false;
    }

    public boolean isPushing() {
        return mPushing;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public String getPushUrl() {
        return mUrl;
    }

    /**
     * The bytes are dropped in this stub: true only means a push is running, whereas the SDK sends
     * the message along with the stream.
     */
    public boolean sendMessageEx(byte[] msg) {
        return mPushing;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        mBeautyManager.setBeautyStyle(style);
        mBeautyManager.setBeautyLevel(beautyLevel);
        mBeautyManager.setWhitenessLevel(whiteningLevel);
        mBeautyManager.setRuddyLevel(ruddyLevel);
        return true;
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public void setMirror(boolean enable) {
        mMirror = enable;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public boolean isMute() {
        return mMute;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    /**
     * adjustBitrate and adjustResolution are ignored in this stub, while the SDK uses them to turn
     * on automatic bitrate and resolution changes.
     */
    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        mVideoQuality = quality;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
        if (mFrontCamera) mTorch = false;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    /** Only the back camera has a torch. */
    public boolean turnOnFlashLight(boolean enable) {
        if (mFrontCamera || mPreviewView == null) return false;
        mTorch = enable;
        return true;
    }
}

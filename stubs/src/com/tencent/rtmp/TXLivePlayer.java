// Stand-in for the LiteAV SDK's live player (device, not rebuilt): keeps its state and posts connect/begin events; nothing is fetched or decoded.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXLivePlayConfig mConfig = new TXLivePlayConfig();
    private ITXLivePlayListener mListener;
    private TXCloudVideoView mView;
    private String mUrl;
    private int mType, mRenderMode, mRenderRotation;
    private boolean mPlaying, mMute, mHardwareDecode;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    public boolean enableHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
        return true;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    /**
     * Only stores the URL and posts four fixed events to the main looper, with no connection,
     * download or decoding; the SDK player instead pulls the stream, renders it into the view and
     * raises events as they actually occur.
     */
    public int startPlay(String playUrl, int playType) {
        if (playUrl == null || playUrl.isEmpty()) return -1;
        mUrl = playUrl;
        mType = playType;
        mPlaying = true;
        for (int e : new int[]{TXLiveConstants.PLAY_EVT_CONNECT_SUCC, TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN,
                TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, TXLiveConstants.PLAY_EVT_PLAY_BEGIN}) {
            Bundle b = new Bundle();
            b.putString(TXLiveConstants.EVT_MSG, playUrl);
            mHandler.post(() -> {
                if (mPlaying && playUrl.equals(mUrl) && mListener != null) mListener.onPlayEvent(e, b);
            });
        }
        return 0;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        mPlaying = false;
        mUrl = null;
        return 0;
    }

    public int stopRecord() {
        return 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public String getPlayUrl() {
        return mUrl;
    }

    public boolean isMute() {
        return mMute;
    }
}

// Stand-in for the LiteAV SDK's VOD player (device, not rebuilt): a clock-driven player; duration and size come from the file's metadata (TXVideoInfoReader), nothing is decoded.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

/**
 * startPlay posts PREPARED (and with auto-play FIRST_I_FRAME and BEGIN); while playing the position
 * follows SystemClock.uptimeMillis, a PROGRESS event is posted every second, and the end either
 * loops (BEGIN again) or posts END. Events go to the listener on the main looper.
 */
public class TXVodPlayer {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXVodPlayConfig mConfig = new TXVodPlayConfig();
    private ITXVodPlayListener mListener;
    private TXCloudVideoView mView;
    private String mUrl;
    private boolean mAutoPlay = true, mLoop, mMute, mPlaying, mBegun;
    private int mRenderMode, mRenderRotation, mWidth, mHeight;
    /** Seconds. */
    private float mDuration, mBasePos;
    private long mStartedAt;
    private int mGeneration;

    public TXVodPlayer(Context context) {
        mContext = context;
    }

    public void setConfig(TXVodPlayConfig config) {
        mConfig = config;
    }

    public void setVodListener(ITXVodPlayListener listener) {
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

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public boolean isMute() {
        return mMute;
    }

    public String getPlayUrl() {
        return mUrl;
    }

    private void event(int event, Bundle b) {
        int gen = mGeneration;
        mHandler.post(() -> {
            if (gen == mGeneration && mListener != null) mListener.onPlayEvent(this, event, b);
        });
    }

    private void event(int event) {
        event(event, new Bundle());
    }

    public int startPlay(String playUrl) {
        if (playUrl == null || playUrl.isEmpty()) return -1;
        stopPlay(false);
        mUrl = playUrl;
        TXVideoEditConstants.TXVideoInfo info = readInfo(playUrl);
        // For a network URL, readInfo gives null, so the duration, width and height are 0 and tick
        // never reaches an end; the SDK takes these values from the stream instead.
        mDuration = info == null ? 0 : info.duration / 1000f;
        mWidth = info == null ? 0 : info.width;
        mHeight = info == null ? 0 : info.height;
        Bundle size = new Bundle();
        size.putInt(TXLiveConstants.EVT_PARAM1, mWidth);
        size.putInt(TXLiveConstants.EVT_PARAM2, mHeight);
        event(TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION, size);
        event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
        if (mAutoPlay) resume();
        return 0;
    }

    /** Metadata of local files and loopback URLs only (no other network). */
    private TXVideoEditConstants.TXVideoInfo readInfo(String url) {
        boolean local = !url.contains("://") || url.startsWith("file://")
                || url.startsWith("http://127.0.0.1") || url.startsWith("http://localhost");
        if (!local) return null;
        return TXVideoInfoReader.getInstance(mContext).getVideoFileInfo(url.startsWith("file://") ? url.substring(7) : url);
    }

    /**
     * isNeedClearLastImg is ignored in this stub, since there is no frame to clear.
     */
    public int stopPlay(boolean isNeedClearLastImg) {
        mGeneration++;
        mPlaying = false;
        mBegun = false;
        mBasePos = 0;
        mUrl = null;
        return 0;
    }

    public void pause() {
        if (!mPlaying) return;
        mBasePos = getCurrentPlaybackTime();
        mPlaying = false;
        mGeneration++;
    }

    public void resume() {
        if (mUrl == null || mPlaying) return;
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        mGeneration++;
        if (!mBegun) {
            mBegun = true;
            event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME);
            event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        }
        tick(mGeneration);
    }

    private void tick(int gen) {
        mHandler.postDelayed(() -> {
            if (gen != mGeneration || !mPlaying) return;
            float raw = mBasePos + (SystemClock.uptimeMillis() - mStartedAt) / 1000f;
            if (mDuration > 0 && raw >= mDuration) {
                if (mLoop) {
                    mBasePos = 0;
                    mStartedAt = SystemClock.uptimeMillis();
                    event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
                } else {
                    mBasePos = mDuration;
                    mPlaying = false;
                    progress();
                    event(TXLiveConstants.PLAY_EVT_PLAY_END);
                    return;
                }
            }
            progress();
            tick(gen);
        }, 1000);
    }

    private void progress() {
        Bundle b = new Bundle();
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) (getCurrentPlaybackTime() * 1000));
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) (mDuration * 1000));
        // In this stub the playable duration is always the full duration, as if the whole file
        // were buffered; the SDK reports how far buffering has got.
        b.putInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, (int) (mDuration * 1000));
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, b);
    }

    public void seek(float time) {
        mBasePos = Math.max(0, mDuration > 0 ? Math.min(time, mDuration) : time);
        mStartedAt = SystemClock.uptimeMillis();
    }

    public void seek(int time) {
        seek((float) time);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** Seconds. */
    public float getCurrentPlaybackTime() {
        float pos = mBasePos + (mPlaying ? (SystemClock.uptimeMillis() - mStartedAt) / 1000f : 0);
        return mDuration > 0 ? Math.min(pos, mDuration) : pos;
    }

    /** Seconds. */
    public float getDuration() {
        return mDuration;
    }

    /**
     * This gives the full duration, not the buffered part the SDK reports.
     */
    public float getPlayableDuration() {
        return mDuration;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}

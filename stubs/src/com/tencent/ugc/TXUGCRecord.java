// Stand-in for the UGC SDK's camera recorder (device, not rebuilt): keeps the preview and camera state; nothing is captured, a recording is an empty file.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXUGCRecord {
    private static TXUGCRecord sInstance;

    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private TXRecordCommon.TXUGCSimpleConfig mConfig;
    private TXCloudVideoView mPreviewView;
    private boolean mFront = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoRecordListener mRecordListener;
    private String mVideoPath, mCoverPath;
    private long mRecordStart = -1;

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (sInstance == null) sInstance = new TXUGCRecord();
        return sInstance;
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        mConfig = config;
        mPreviewView = view;
        mFront = config == null || config.isFront;
        return 0;
    }

    public void stopCameraPreview() {
        mPreviewView = null;
    }

    public boolean isPreviewing() {
        return mPreviewView != null;
    }

    public boolean switchCamera(boolean isFront) {
        mFront = isFront;
        return true;
    }

    public boolean isFrontCamera() {
        return mFront;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mRecordListener = listener;
    }

    /** 0, or -1 while already recording. Progress is posted every second. */
    public int startRecord(String videoPath, String coverPath) {
        if (mRecordStart >= 0) return -1;
        mVideoPath = videoPath;
        mCoverPath = coverPath;
        mRecordStart = SystemClock.uptimeMillis();
        tick(mRecordStart);
        return 0;
    }

    /**
     * Progress keeps coming until stopRecord or release; in this stub the config's maxDuration is
     * not enforced, whereas the SDK ends the recording itself when that limit is reached.
     */
    private void tick(long start) {
        mHandler.postDelayed(() -> {
            if (mRecordStart != start) return;
            if (mRecordListener != null) mRecordListener.onRecordProgress(SystemClock.uptimeMillis() - start);
            tick(start);
        }, 1000);
    }

    public boolean isRecording() {
        return mRecordStart >= 0;
    }

    /** Writes the (empty) video and cover files and posts the result. */
    public int stopRecord() {
        if (mRecordStart < 0) return -1;
        mRecordStart = -1;
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = mVideoPath;
        result.coverPath = mCoverPath;
        try {
            for (String p : new String[]{mVideoPath, mCoverPath}) {
                if (p == null) continue;
                java.io.File f = new java.io.File(p);
                if (f.getParentFile() != null) f.getParentFile().mkdirs();
                f.createNewFile();
            }
            result.retCode = TXRecordCommon.RECORD_RESULT_OK;
            result.descMsg = "ok";
        } catch (java.io.IOException e) {
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = e.getMessage();
        }
        mHandler.post(() -> {
            if (mRecordListener != null) mRecordListener.onRecordComplete(result);
        });
        return 0;
    }

    public void release() {
        mPreviewView = null;
        mRecordStart = -1;
        synchronized (TXUGCRecord.class) {
            if (sInstance == this) sInstance = null;
        }
    }
}

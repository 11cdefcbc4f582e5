// Stand-in for the UGC SDK's camera recorder (device, not rebuilt): keeps the preview and camera state; nothing is captured.
package com.tencent.ugc;

import android.content.Context;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXUGCRecord {
    private static TXUGCRecord sInstance;

    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private TXRecordCommon.TXUGCSimpleConfig mConfig;
    private TXCloudVideoView mPreviewView;
    private boolean mFront = true;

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

    public void release() {
        mPreviewView = null;
        synchronized (TXUGCRecord.class) {
            if (sInstance == this) sInstance = null;
        }
    }
}

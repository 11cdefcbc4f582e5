// Stand-in for the video-editing UI kit's generator (own editing UI over the UGC editor stand-in): writes the edited video to a new file.
package com.tencent.qcloud.ugckit.module;

import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.qcloud.ugckit.basic.OnUpdateUIListener;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.io.File;

public class VideoGenerateKit {
    private static final VideoGenerateKit sInstance = new VideoGenerateKit();

    private OnUpdateUIListener mListener;
    private String mVideoOutputPath;
    private boolean mGenerating;

    public static VideoGenerateKit getInstance() {
        return sInstance;
    }

    public void setOnUpdateUIListener(OnUpdateUIListener listener) {
        mListener = listener;
    }

    public String getVideoOutputPath() {
        return mVideoOutputPath;
    }

    public void startGenerate() {
        startGenerate(false, true);
    }

    /** Generates the editor's video (its cut range when cut) into the cache folder. */
    public void startGenerate(boolean publish, boolean cut) {
        VideoEditerSDK sdk = VideoEditerSDK.getInstance();
        sdk.initSDK();
        TXVideoEditer editer = sdk.getEditer();
        if (cut) editer.setCutFromTime(sdk.getCutterStartTime(), sdk.getCutterEndTime());
        File dir = new File(UGCKit.getAppContext().getCacheDir(), "ugckit");
        dir.mkdirs();
        mVideoOutputPath = new File(dir, "TXVideo_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        mGenerating = true;
        editer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
            @Override
            public void onGenerateProgress(float progress) {
                if (mListener != null) mListener.onUIProgress(progress);
            }

            @Override
            public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                mGenerating = false;
                if (mListener != null) mListener.onUIComplete(result.retCode, result.descMsg);
            }
        });
        editer.generateVideo(3, mVideoOutputPath);
    }

    public void stopGenerate() {
        TXVideoEditer editer = VideoEditerSDK.getInstance().getEditer();
        if (mGenerating && editer != null) {
            editer.cancel();
            mGenerating = false;
            if (mListener != null) mListener.onUICancel();
        }
    }
}

// Stand-in for the video-editing UI kit's cut screen body (own editing UI over the UGC device stand-ins): "下一步" writes the cut range to a new file.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qcloud.ugckit.basic.OnUpdateUIListener;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.component.TitleBarLayout;
import com.tencent.qcloud.ugckit.module.PlayerManagerKit;
import com.tencent.qcloud.ugckit.module.VideoGenerateKit;
import com.tencent.qcloud.ugckit.module.cut.IVideoCutKit;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;

public class UGCKitVideoCut extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private IVideoCutKit.OnCutListener mListener;
    private boolean mEditFlag = true;

    public UGCKitVideoCut(Context context) {
        this(context, null);
    }

    public UGCKitVideoCut(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mTitleBar.setRight("下一步", v -> generate());
        addView(mTitleBar);
        // The middle frame stays empty in this stub, unlike the video-editing UI kit, whose cut
        // screen shows the video preview there with a range bar for choosing the cut.
        addView(new FrameLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    /** With no path the editor keeps its current video. */
    public void setVideoPath(String videoPath) {
        VideoEditerSDK sdk = VideoEditerSDK.getInstance();
        if (videoPath != null) {
            sdk.releaseSDK();
            sdk.clear();
            sdk.initSDK();
            sdk.setVideoPath(videoPath);
        }
        sdk.resetDuration();
    }

    public void setVideoEditFlag(boolean editFlag) {
        mEditFlag = editFlag;
    }

    public void setOnCutListener(IVideoCutKit.OnCutListener listener) {
        mListener = listener;
    }

    public void startPlay() {
        PlayerManagerKit.getInstance().startPlayCutTime();
    }

    public void stopPlay() {
        PlayerManagerKit.getInstance().stopPlay();
    }

    public void release() {
        PlayerManagerKit.getInstance().stopPlay();
    }

    private void generate() {
        VideoGenerateKit kit = VideoGenerateKit.getInstance();
        kit.setOnUpdateUIListener(new OnUpdateUIListener() {
            @Override
            public void onUIProgress(float progress) {
            }

            @Override
            public void onUIComplete(int retCode, String descMsg) {
                UGCKitResult result = new UGCKitResult();
                result.errorCode = retCode;
                result.descMsg = descMsg;
                result.outputPath = kit.getVideoOutputPath();
                if (mListener != null) mListener.onCutterCompleted(result);
            }

            @Override
            public void onUICancel() {
                if (mListener != null) mListener.onCutterCanceled();
            }
        });
        kit.startGenerate(false, true);
    }
}

// Stand-in for the video-editing UI kit's edit screen body (own editing UI over the UGC device stand-ins): generates the edited video and its cover.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qcloud.ugckit.basic.OnUpdateUIListener;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.component.TitleBarLayout;
import com.tencent.qcloud.ugckit.module.PlayerManagerKit;
import com.tencent.qcloud.ugckit.module.VideoGenerateKit;
import com.tencent.qcloud.ugckit.module.editer.IVideoEditKit;
import com.tencent.qcloud.ugckit.module.editer.UGCKitEditConfig;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.ugc.TXVideoEditConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UGCKitVideoEdit extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final FrameLayout mVideoView;
    private UGCKitEditConfig mConfig = new UGCKitEditConfig();
    private IVideoEditKit.OnEditListener mListener;

    public UGCKitVideoEdit(Context context) {
        this(context, null);
    }

    public UGCKitVideoEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mTitleBar.setOnBackClickListener(v -> backPressed());
        mTitleBar.setRight("下一步", v -> startGenerate());
        mVideoView = new FrameLayout(context);
        addView(mTitleBar);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public void setConfig(UGCKitEditConfig config) {
        mConfig = config;
    }

    public void setVideoPath(String videoPath) {
        VideoEditerSDK sdk = VideoEditerSDK.getInstance();
        sdk.initSDK();
        if (!videoPath.equals(sdk.getVideoPath())) {
            sdk.clear();
            sdk.setVideoPath(videoPath);
            sdk.resetDuration();
        }
    }

    public void initPlayer() {
        VideoEditerSDK sdk = VideoEditerSDK.getInstance();
        sdk.initSDK();
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = mVideoView;
        sdk.getEditer().initWithPreview(param);
        PlayerManagerKit.getInstance().startPlayCutTime();
    }

    public void setOnVideoEditListener(IVideoEditKit.OnEditListener listener) {
        mListener = listener;
    }

    public void start() {
        PlayerManagerKit.getInstance().resumePlay();
    }

    public void stop() {
        PlayerManagerKit.getInstance().pausePlay();
    }

    public void release() {
        PlayerManagerKit.getInstance().stopPlay();
    }

    public void backPressed() {
        PlayerManagerKit.getInstance().stopPlay();
        if (mListener != null) mListener.onEditCanceled();
    }

    /** Writes the video (cut range) and a cover picture, then calls onEditCompleted. */
    public void startGenerate() {
        PlayerManagerKit.getInstance().stopPlay();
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
                result.isPublish = mConfig.isPublish;
                if (retCode == 0) result.coverPath = writeCover(result.outputPath);
                if (mListener != null) mListener.onEditCompleted(result);
            }

            @Override
            public void onUICancel() {
            }
        });
        kit.startGenerate(mConfig.isPublish, true);
    }

    private static String writeCover(String videoPath) {
        TXVideoEditConstants.TXVideoInfo info = VideoEditerSDK.getInstance().getVideoInfo();
        Bitmap cover = info != null && info.coverImage != null ? info.coverImage : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        File file = new File(videoPath.replaceAll("\\.mp4$", "") + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}

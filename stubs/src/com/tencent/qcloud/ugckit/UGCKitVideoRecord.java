// Stand-in for the video-editing UI kit's record screen body (own editing UI over the recorder stand-in): preview, a record button that starts/stops, recording callbacks.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.ugckit.component.TitleBarLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;

/**
 * Holds only a preview, a title bar, two empty layouts and one start/stop button in this stub,
 * unlike the kit's record screen with its beauty, music and speed controls; the record and menu
 * callback methods are empty hooks here.
 */
public class UGCKitVideoRecord extends FrameLayout {
    private final TitleBarLayout mTitleBar;
    private final LinearLayout mRecordRightLayout, mRecordBottomLayout;
    private final TXCloudVideoView mVideoView;
    private final TextView mRecordButton;

    public UGCKitVideoRecord(Context context) {
        this(context, null);
    }

    public UGCKitVideoRecord(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UGCKitVideoRecord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVideoView = new TXCloudVideoView(context);
        mTitleBar = new TitleBarLayout(context);
        mRecordRightLayout = new LinearLayout(context);
        mRecordBottomLayout = new LinearLayout(context);
        mRecordButton = new TextView(context);
        mRecordButton.setText("录制");
        mRecordButton.setOnClickListener(v -> toggleRecord());
        addView(mVideoView);
        addView(mTitleBar);
        addView(mRecordRightLayout);
        addView(mRecordBottomLayout);
        addView(mRecordButton);
    }

    public View getTitleBar() {
        return mTitleBar;
    }

    public View getRecordRightLayout() {
        return mRecordRightLayout;
    }

    public View getRecordBottomLayout() {
        return mRecordBottomLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TXRecordCommon.TXUGCSimpleConfig config = new TXRecordCommon.TXUGCSimpleConfig();
        TXUGCRecord.getInstance(getContext()).startCameraSimplePreview(config, mVideoView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TXUGCRecord record = TXUGCRecord.getInstance(getContext());
        record.stopRecord();
        record.stopCameraPreview();
    }

    private void toggleRecord() {
        TXUGCRecord record = TXUGCRecord.getInstance(getContext());
        if (record.isRecording()) {
            record.stopRecord();
            mRecordButton.setText("录制");
            return;
        }
        record.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
            @Override
            public void onRecordEvent(int event, Bundle param) {
                UGCKitVideoRecord.this.onRecordEvent();
            }

            @Override
            public void onRecordProgress(long milliSecond) {
                UGCKitVideoRecord.this.onRecordProgress(milliSecond);
            }

            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                UGCKitVideoRecord.this.onRecordComplete(result);
                onShowRecordMenu();
            }
        });
        File dir = new File(getContext().getCacheDir(), "ugckit");
        long now = System.currentTimeMillis();
        record.startRecord(new File(dir, "TXUGC_" + now + ".mp4").getAbsolutePath(), new File(dir, "TXUGC_" + now + ".jpg").getAbsolutePath());
        mRecordButton.setText("停止");
        onHideRecordMenu();
        onRecordEvent();
    }

    public void onRecordEvent() {
    }

    public void onRecordProgress(long milliSecond) {
    }

    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
    }

    public void onHideRecordMenu() {
    }

    public void onShowRecordMenu() {
    }
}

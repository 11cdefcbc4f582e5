// Stand-in for the UGC SDK's video editor (device, not rebuilt): keeps its settings, gives placeholder thumbnails and "generates" by copying the source file to the output path.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TXVideoEditer {
    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXVideoGenerateListener mGenerateListener;
    private TXVideoEditConstants.TXPreviewParam mPreview;
    private String mVideoPath;
    private Bitmap mWaterMark;
    private TXVideoEditConstants.TXRect mWaterMarkRect;
    private int mRenderRotation;
    private long mCutStart, mCutEnd;
    private boolean mPlaying, mCanceled;
    private float mVideoVolume = 1f;

    public TXVideoEditer(Context context) {
        mContext = context;
    }

    /** 0, or -1 when the file is missing. */
    public int setVideoPath(String videoPath) {
        mVideoPath = videoPath;
        return videoPath != null && new File(videoPath).isFile() ? 0 : -1;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        mPreview = param;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    public int getRenderRotation() {
        return mRenderRotation;
    }

    public void setWaterMark(Bitmap waterMark, TXVideoEditConstants.TXRect rect) {
        mWaterMark = waterMark;
        mWaterMarkRect = rect;
    }

    public void setVideoVolume(float volume) {
        mVideoVolume = volume;
    }

    public float getVideoVolume() {
        return mVideoVolume;
    }

    public void setCutFromTime(long startTime, long endTime) {
        mCutStart = startTime;
        mCutEnd = endTime;
    }

    public void startPlayFromTime(long startTime, long endTime) {
        // In this stub, preview playback only sets the flag: the time range and the preview view
        // are not used, so nothing is shown, unlike the SDK, which plays the clip in the preview
        // view.
        mPlaying = true;
    }

    public void pausePlay() {
        mPlaying = false;
    }

    public void resumePlay() {
        mPlaying = true;
    }

    public void stopPlay() {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        mGenerateListener = listener;
    }

    /** Copies the source to videoOutputPath, then posts progress 1 and the result. */
    public void generateVideo(int videoCompressed, String videoOutputPath) {
        mCanceled = false;
        TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        try {
            // In this stub the copy runs on the caller's thread, and videoCompressed, the cut
            // range, the watermark, the rotation and the volume are not applied, unlike the SDK,
            // which re-encodes with them.
            copy(new File(mVideoPath), new File(videoOutputPath));
            result.retCode = TXVideoEditConstants.GENERATE_RESULT_OK;
            result.descMsg = "ok";
        } catch (IOException | RuntimeException e) {
            result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
            result.descMsg = "generate failed: " + e.getMessage();
        }
        mHandler.post(() -> {
            if (mCanceled || mGenerateListener == null) return;
            if (result.retCode == 0) mGenerateListener.onGenerateProgress(1f);
            mGenerateListener.onGenerateComplete(result);
        });
    }

    private static void copy(File from, File to) throws IOException {
        File dir = to.getParentFile();
        if (dir != null) dir.mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }

    public void cancel() {
        // The copy is already done by the time this runs, so cancelling only drops the posted
        // callbacks.
        mCanceled = true;
    }

    /** count placeholder frames spread over the video's duration, posted to the main looper. */
    public void getThumbnail(int count, int width, int height, boolean fast, TXThumbnailListener listener) {
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance(mContext).getVideoFileInfo(mVideoPath);
        long duration = info == null ? 0 : info.duration;
        for (int i = 0; i < count; i++) {
            int index = i;
            long time = count == 0 ? 0 : duration * i / count;
            Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            mHandler.post(() -> listener.onThumbnail(index, time, bitmap));
        }
    }

    public void release() {
        mPlaying = false;
        mGenerateListener = null;
        mPreview = null;
    }
}

// Stand-in for the video-editing UI kit's editor session (own editing UI over the UGC device stand-ins): the editor, the video, its info and the cut range.
package com.tencent.qcloud.ugckit.module.effect;

import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

public class VideoEditerSDK {
    private static final VideoEditerSDK sInstance = new VideoEditerSDK();

    private TXVideoEditer mEditer;
    private String mVideoPath;
    private TXVideoEditConstants.TXVideoInfo mVideoInfo;
    private long mCutterStartTime, mCutterEndTime;
    private boolean mPublish;

    public static VideoEditerSDK getInstance() {
        return sInstance;
    }

    public void initSDK() {
        if (mEditer == null) mEditer = new TXVideoEditer(UGCKit.getAppContext());
    }

    public TXVideoEditer getEditer() {
        return mEditer;
    }

    public void releaseSDK() {
        if (mEditer != null) mEditer.release();
        mEditer = null;
    }

    /** Forgets the video. */
    public void clear() {
        mVideoPath = null;
        mVideoInfo = null;
        mCutterStartTime = mCutterEndTime = 0;
        mPublish = false;
    }

    /**
     * Empty in this stub, which keeps no thumbnails, whereas the kit's editor session empties its
     * stored thumbnail list here.
     */
    public void clearThumbnails() {
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
        initSDK();
        mEditer.setVideoPath(videoPath);
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setTXVideoInfo(TXVideoEditConstants.TXVideoInfo info) {
        mVideoInfo = info;
    }

    /** The info given, else read from the video. */
    public TXVideoEditConstants.TXVideoInfo getVideoInfo() {
        if (mVideoInfo == null && mVideoPath != null) {
            mVideoInfo = TXVideoInfoReader.getInstance(UGCKit.getAppContext()).getVideoFileInfo(mVideoPath);
        }
        return mVideoInfo;
    }

    public void setCutterStartTime(long startTime, long endTime) {
        mCutterStartTime = startTime;
        mCutterEndTime = endTime;
        if (mEditer != null) mEditer.setCutFromTime(startTime, endTime);
    }

    public long getCutterStartTime() {
        return mCutterStartTime;
    }

    public long getCutterEndTime() {
        return mCutterEndTime;
    }

    /** The cut range becomes the whole video. */
    public void resetDuration() {
        TXVideoEditConstants.TXVideoInfo info = getVideoInfo();
        setCutterStartTime(0, info == null ? 0 : info.duration);
    }

    /** Milliseconds of the cut range. */
    public long getVideoDuration() {
        return mCutterEndTime - mCutterStartTime;
    }

    public void setPublishFlag(boolean publish) {
        mPublish = publish;
    }

    public boolean isPublish() {
        return mPublish;
    }
}

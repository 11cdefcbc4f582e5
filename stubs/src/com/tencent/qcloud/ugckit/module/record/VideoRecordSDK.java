// Stand-in for the video-editing UI kit's recorder listener (own editing UI over the UGC device stand-ins).
package com.tencent.qcloud.ugckit.module.record;

import com.tencent.ugc.TXRecordCommon;

public class VideoRecordSDK {
    public interface OnVideoRecordListener {
        void onRecordEvent();

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordCommon.TXRecordResult result);
    }
}

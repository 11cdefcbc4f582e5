// Stand-in for the UGC SDK's recorder data types (device, not rebuilt).
package com.tencent.ugc;

public class TXRecordCommon {
    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, android.os.Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static final int RECORD_RESULT_OK = 0;
    public static final int RECORD_RESULT_FAILED = -1;

    public static class TXUGCSimpleConfig {
        public boolean isFront = true;
        public boolean touchFocus = true;
        public int videoQuality;
        public int minDuration = 5000;
        public int maxDuration = 60000;
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}

// Stand-in for the LiteAV SDK's live player settings (device, not rebuilt): keeps what it is given.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    boolean autoAdjustCacheTime = true, enableMessage;
    float maxAutoAdjustCacheTime = 5, minAutoAdjustCacheTime = 1;

    public void setAutoAdjustCacheTime(boolean enable) {
        autoAdjustCacheTime = enable;
    }

    public void setMaxAutoAdjustCacheTime(float time) {
        maxAutoAdjustCacheTime = time;
    }

    public void setMinAutoAdjustCacheTime(float time) {
        minAutoAdjustCacheTime = time;
    }

    public void setEnableMessage(boolean enable) {
        enableMessage = enable;
    }
}

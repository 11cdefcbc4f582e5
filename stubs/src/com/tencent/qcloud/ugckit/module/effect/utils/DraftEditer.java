// Stand-in for the video-editing UI kit's draft settings (own editing UI): keeps the video volume.
package com.tencent.qcloud.ugckit.module.effect.utils;

public class DraftEditer {
    private static final DraftEditer sInstance = new DraftEditer();
    private float videoVolume = 1f;

    public static DraftEditer getInstance() {
        return sInstance;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }
}

// Stand-in for the LiteAV SDK's pusher settings (device, not rebuilt): keeps what it is given.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    int videoResolution, videoEncodeGop = 3, homeOrientation = 1, hardwareAcceleration, pauseFlag;
    int pauseTime = 300, pauseFps = 5, audioChannels = 1, audioSampleRate = 48000;
    boolean touchFocus = true, enableZoom, pureAudio, earMonitoring;
    Bitmap pauseImg, watermark;
    float watermarkX, watermarkY, watermarkWidth;

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoEncodeGop(int gop) {
        videoEncodeGop = gop;
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    public void setWatermark(Bitmap bitmap, float x, float y, float width) {
        watermark = bitmap;
        watermarkX = x;
        watermarkY = y;
        watermarkWidth = width;
    }

    public void setTouchFocus(boolean enable) {
        touchFocus = enable;
    }

    public void setEnableZoom(boolean enable) {
        enableZoom = enable;
    }

    public void enablePureAudioPush(boolean enable) {
        pureAudio = enable;
    }

    public void enableAudioEarMonitoring(boolean enable) {
        earMonitoring = enable;
    }

    public void setAudioChannels(int channels) {
        audioChannels = channels;
    }

    public void setAudioSampleRate(int rate) {
        audioSampleRate = rate;
    }

    public Bitmap getPauseImg() {
        return pauseImg;
    }

    public int getHomeOrientation() {
        return homeOrientation;
    }
}

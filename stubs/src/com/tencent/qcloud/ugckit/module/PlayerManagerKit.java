// Stand-in for the video-editing UI kit's preview player control (own editing UI): plays the editor's cut range.
package com.tencent.qcloud.ugckit.module;

import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.ugc.TXVideoEditer;

public class PlayerManagerKit {
    private static final PlayerManagerKit sInstance = new PlayerManagerKit();

    public static PlayerManagerKit getInstance() {
        return sInstance;
    }

    private TXVideoEditer editer() {
        return VideoEditerSDK.getInstance().getEditer();
    }

    public void startPlay() {
        startPlayCutTime();
    }

    public void startPlayCutTime() {
        VideoEditerSDK sdk = VideoEditerSDK.getInstance();
        if (editer() != null) editer().startPlayFromTime(sdk.getCutterStartTime(), sdk.getCutterEndTime());
    }

    public void stopPlay() {
        if (editer() != null) editer().stopPlay();
    }

    public void pausePlay() {
        if (editer() != null) editer().pausePlay();
    }

    public void resumePlay() {
        if (editer() != null) editer().resumePlay();
    }
}

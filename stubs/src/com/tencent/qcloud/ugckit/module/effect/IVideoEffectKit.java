// Stand-in for the video-editing UI kit's effect listener (own editing UI).
package com.tencent.qcloud.ugckit.module.effect;

public interface IVideoEffectKit {
    interface OnVideoEffectListener {
        void onEffectApply();

        void onEffectCancel();
    }
}

// Stand-in for the video-editing UI kit's generate progress listener (own editing UI).
package com.tencent.qcloud.ugckit.basic;

public interface OnUpdateUIListener {
    void onUIProgress(float progress);

    void onUIComplete(int retCode, String descMsg);

    void onUICancel();
}

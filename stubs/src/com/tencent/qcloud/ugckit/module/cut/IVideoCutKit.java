// Stand-in for the video-editing UI kit's cut listener (own editing UI).
package com.tencent.qcloud.ugckit.module.cut;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;

public interface IVideoCutKit {
    interface OnCutListener {
        void onCutterCompleted(UGCKitResult ugcKitResult);

        void onCutterCanceled();
    }
}

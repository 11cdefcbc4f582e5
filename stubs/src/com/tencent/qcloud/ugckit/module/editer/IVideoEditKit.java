// Stand-in for the video-editing UI kit's edit listener (own editing UI).
package com.tencent.qcloud.ugckit.module.editer;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;

public interface IVideoEditKit {
    interface OnEditListener {
        void onEditCompleted(UGCKitResult ugcKitResult);

        void onEditCanceled();
    }
}

// Stand-in for the video-editing UI kit's edit settings (own editing UI).
package com.tencent.qcloud.ugckit.module.editer;

public class UGCKitEditConfig {
    public boolean isPublish;
}

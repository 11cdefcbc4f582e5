// Stand-in for the video-editing UI kit's background music choice (own editing UI).
package com.tencent.qcloud.ugckit.module.record;

public class MusicInfo {
    public String path;
    public String name;
    public int position = -1;
}

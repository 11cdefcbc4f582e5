// Stand-in for the video-editing UI kit's picked video (own editing UI).
package com.tencent.qcloud.ugckit.module.picker.data;

import java.io.Serializable;

public class TCVideoFileInfo implements Serializable {
    private String filePath;
    private String thumbPath;
    private String fileName;
    private long duration;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

// Stand-in for the UGC SDK's video info reader (device, not rebuilt): reads duration and size with MediaMetadataRetriever.
package com.tencent.ugc;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.HashMap;

public class TXVideoInfoReader {
    private static TXVideoInfoReader sInstance;

    public static synchronized TXVideoInfoReader getInstance(Context context) {
        if (sInstance == null) sInstance = new TXVideoInfoReader();
        return sInstance;
    }

    /** Null when the file is missing; metadata the retriever does not give stays 0. */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String videoPath) {
        if (videoPath == null || videoPath.isEmpty()) return null;
        boolean url = videoPath.contains("://");
        File file = new File(videoPath);
        if (!url && !file.isFile()) return null;
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.fileSize = url ? 0 : file.length();
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (url) r.setDataSource(videoPath, new HashMap<>());
            else r.setDataSource(videoPath);
            info.duration = number(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) number(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) number(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.bitrate = (int) number(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            // fps and audioSampleRate are never read here, so in this stub they stay 0 even for
            // files that have them; the SDK fills them in.
            info.coverImage = r.getFrameAtTime(0);
        } catch (RuntimeException e) {
            // no metadata
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

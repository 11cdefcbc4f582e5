// Stand-in for the video-editing UI kit's music download (own editing UI): copies the music into the cache folder; only local files and loopback URLs are fetched.
package com.tencent.qcloud.ugckit.module.effect.bgm;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.ugckit.UGCKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TCMusicDownloadProgress {
    public interface Downloadlistener {
        void onDownloadFail(String errorMsg);

        void onDownloadProgress(int progress);

        void onDownloadSuccess(String localPath);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mName;
    private final int mPosition;
    private final String mUrl;

    public TCMusicDownloadProgress(String name, int position, String url) {
        mName = name;
        mPosition = position;
        mUrl = url;
    }

    /** Downloads on a background thread; the listener hears on the main looper. */
    public void start(Downloadlistener listener) {
        new Thread(() -> {
            try {
                File dir = new File(UGCKit.getAppContext().getCacheDir(), "bgm");
                dir.mkdirs();
                File out = new File(dir, (mName == null ? "music_" + mPosition : mName) + ".mp3");
                long total;
                InputStream in;
                // Only a loopback HTTP URL or a local file path is read here, and any other URL
                // goes to onDownloadFail; the music download in the kit itself fetches the given
                // URL over the network.
                if (mUrl != null && (mUrl.startsWith("http://127.0.0.1") || mUrl.startsWith("http://localhost"))) {
                    HttpURLConnection c = (HttpURLConnection) new URL(mUrl).openConnection();
                    if (c.getResponseCode() != 200) throw new IllegalStateException("HTTP " + c.getResponseCode());
                    total = c.getContentLengthLong();
                    in = c.getInputStream();
                } else if (mUrl != null && !mUrl.contains("://") && new File(mUrl).isFile()) {
                    total = new File(mUrl).length();
                    in = new FileInputStream(mUrl);
                } else {
                    throw new IllegalStateException("cannot fetch " + mUrl);
                }
                try (InputStream i = in; OutputStream o = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = i.read(buf)) > 0) {
                        o.write(buf, 0, n);
                        done += n;
                        int p = total > 0 ? (int) (done * 100 / total) : 0;
                        mHandler.post(() -> listener.onDownloadProgress(p));
                    }
                }
                mHandler.post(() -> listener.onDownloadProgress(100));
                mHandler.post(() -> listener.onDownloadSuccess(out.getAbsolutePath()));
            } catch (Exception e) {
                mHandler.post(() -> listener.onDownloadFail(String.valueOf(e.getMessage())));
            }
        }).start();
    }
}

// Stand-in for the IJKPlayer media player (device, not rebuilt): a clock-driven player; duration and size come from the media's metadata, nothing is decoded.
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * prepareAsync posts the video size and prepared; the first start posts RENDERING_START. While
 * started the position follows SystemClock.uptimeMillis and wraps at the end when looping, else
 * stops there. Listeners hear on the main looper.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    /**
     * Nothing is decoded: prepareAsync reads duration and size on a worker thread and reports on
     * the main looper, stop and reset bump mGeneration so pending callbacks from an older prepare
     * are dropped, and the position is mBasePos plus the uptime since the last start or seek.
     */
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4, PAUSED = 5,
            STOPPED = 6, END = 7;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> mOptions = new HashMap<>();
    private OnPreparedListener mOnPrepared;
    private OnInfoListener mOnInfo;
    private OnErrorListener mOnError;
    private OnVideoSizeChangedListener mOnSizeChanged;
    private String mPath;
    private Object mDisplay;
    private int mState = IDLE;
    private boolean mLooping, mRendered;
    private long mDuration, mBasePos, mStartedAt;
    private int mWidth, mHeight;
    private int mGeneration;

    /**
     * Does nothing here, unlike IJKPlayer, which loads its native libraries.
     */
    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Only records the value under "category:name" and nothing reads it, whereas IJKPlayer hands
     * options to its native player.
     */
    public synchronized void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    @Override
    public synchronized void setDataSource(String path) {
        if (mState != IDLE) throw new IllegalStateException("setDataSource in state " + mState);
        mPath = path;
        mState = INITIALIZED;
    }

    @Override
    public synchronized void setDisplay(SurfaceHolder holder) {
        // Only kept; nothing is ever drawn to the holder or surface, unlike the real player.
        mDisplay = holder;
    }

    @Override
    public synchronized void setSurface(Surface surface) {
        mDisplay = surface;
    }

    /** Reads the metadata on a thread: local files and loopback URLs only (no other network); unreadable media reports an error. */
    @Override
    public void prepareAsync() {
        final int gen;
        final String path;
        synchronized (this) {
            if (mState != INITIALIZED && mState != STOPPED) throw new IllegalStateException("prepareAsync in state " + mState);
            mState = PREPARING;
            gen = mGeneration;
            path = mPath;
        }
        new Thread(() -> {
            boolean readable = readInfo(path);
            mHandler.post(() -> prepared(gen, readable));
        }).start();
    }

    private void prepared(int gen, boolean readable) {
        synchronized (this) {
            if (gen != mGeneration) return;
            mState = readable ? PREPARED : IDLE;
            mBasePos = 0;
        }
        if (!readable) {
            if (mOnError != null) mOnError.onError(this, 1, 0);
            return;
        }
        // The sample aspect ratio is always reported as 1:1 here.
        if (mOnSizeChanged != null && mWidth > 0 && mHeight > 0) mOnSizeChanged.onVideoSizeChanged(this, mWidth, mHeight, 1, 1);
        if (mOnPrepared != null) mOnPrepared.onPrepared(this);
    }

    private synchronized boolean readInfo(String path) {
        if (path == null || path.isEmpty()) return false;
        boolean url = path.contains("://");
        if (url && !(path.startsWith("http://127.0.0.1") || path.startsWith("http://localhost") || path.startsWith("file://"))) return false;
        if (path.startsWith("file://")) {
            path = path.substring(7);
            url = false;
        }
        if (!url && !new File(path).isFile()) return false;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (url) r.setDataSource(path, new HashMap<>());
            else r.setDataSource(path);
            mDuration = number(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mWidth = (int) number(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mHeight = (int) number(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void start() {
        boolean first;
        synchronized (this) {
            if (mState != PREPARED && mState != PAUSED && mState != STARTED) return;
            if (mState == STARTED) return;
            if (!mLooping && mDuration > 0 && mBasePos >= mDuration) mBasePos = 0;
            mState = STARTED;
            mStartedAt = SystemClock.uptimeMillis();
            first = !mRendered;
            mRendered = true;
        }
        if (first) {
            int gen = mGeneration;
            mHandler.post(() -> {
                if (gen == mGeneration && mOnInfo != null) mOnInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            });
        }
    }

    @Override
    public synchronized void pause() {
        if (mState != STARTED && mState != PREPARED) return;
        mBasePos = getCurrentPosition();
        mState = PAUSED;
    }

    @Override
    public synchronized void stop() {
        if (mState == IDLE || mState == END) return;
        mBasePos = 0;
        mState = STOPPED;
        mGeneration++;
    }

    @Override
    public synchronized void reset() {
        mGeneration++;
        mState = IDLE;
        mPath = null;
        mDisplay = null;
        mBasePos = 0;
        mDuration = 0;
        mRendered = false;
    }

    @Override
    public synchronized void release() {
        reset();
        mState = END;
        mOnPrepared = null;
        mOnInfo = null;
        mOnError = null;
        mOnSizeChanged = null;
    }

    @Override
    public synchronized void seekTo(long msec) {
        long pos = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
        mBasePos = pos;
        mStartedAt = SystemClock.uptimeMillis();
    }

    /** Also stops at the end when not looping. */
    @Override
    public synchronized boolean isPlaying() {
        if (mState != STARTED) return false;
        // Unlike the library's query, this one changes state: past the end without looping it
        // pauses with the position pinned at the duration.
        if (!mLooping && mDuration > 0 && rawPosition() >= mDuration) {
            mBasePos = mDuration;
            mState = PAUSED;
            return false;
        }
        return true;
    }

    private long rawPosition() {
        return mBasePos + (mState == STARTED ? SystemClock.uptimeMillis() - mStartedAt : 0);
    }

    @Override
    public synchronized long getCurrentPosition() {
        long pos = rawPosition();
        if (mDuration <= 0) return pos;
        return mLooping ? pos % mDuration : Math.min(pos, mDuration);
    }

    @Override
    public synchronized long getDuration() {
        return mDuration;
    }

    @Override
    public synchronized void setLooping(boolean looping) {
        mLooping = looping;
    }

    @Override
    public synchronized boolean isLooping() {
        return mLooping;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPrepared = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfo = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnError = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnSizeChanged = listener;
    }
}

// Stand-in for the LiteAV SDK's core log (device, not rebuilt): writes to android.util.Log when the level and console allow.
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    private static int sLevel = 0;
    private static boolean sConsole = true;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void setConsoleEnabled(boolean enabled) {
        sConsole = enabled;
    }

    private static boolean on(int level) {
        return sConsole && level >= sLevel;
    }

    public static void d(String tag, String msg) {
        if (on(1)) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (on(2)) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (on(3)) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (on(4)) Log.e(tag, String.valueOf(msg));
    }
}

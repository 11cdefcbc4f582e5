package com.obtarel.jingbao

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the (paused) main looper, with short real pauses for the HTTP threads, until [done] holds or
 * [ms] pass; answers whether it held.
 */
fun waitFor(ms: Long = 15000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(10)
    }
}

/** Runs the main looper's tasks due within [ms] of looper time. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

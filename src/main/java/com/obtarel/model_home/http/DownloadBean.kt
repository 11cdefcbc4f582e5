/*
 * Wraps an item of any type with mutable download state, progress and an optional local path.
 */
package com.obtarel.model_home.http

data class DownloadBean<T>(val bean: T,
                           var state: Int = 1,
                           var progress: Int = 0,
                           var local: String? = null) {
    /**
     * Codes: 1 means not downloaded (the default), 2 downloading, 3 done; any other value fails
     * all three checks.
     */
    fun isUndownload(): Boolean = state == 1
    fun isDownloading(): Boolean = state == 2
    fun isDownloaded(): Boolean = state == 3
    fun undownload() {
        state = 1
    }

    fun downloading() {
        state = 2
    }

    fun downloaded() {
        state = 3
    }
}

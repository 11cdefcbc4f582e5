package com.obtarel.baselibrary

import java.io.File

/**
 * The app's storage folders: videos in VideoApp/video under the app's external files, caches under its external cache
 * (internal storage when there is none).
 */
object Config {
    private val filesRoot: File
        get() = BaseApp.instance.getExternalFilesDir(null) ?: BaseApp.instance.filesDir

    private val cacheRoot: File
        get() = BaseApp.instance.externalCacheDir ?: BaseApp.instance.cacheDir

    val DIR_VIDEO: String
        get() = filesRoot.absolutePath + "/VideoApp/video"

    val CACHE_VIDEO: String
        get() = cacheRoot.absolutePath + "/video"

    val CACHE_IMAGE: String
        get() = cacheRoot.absolutePath + "/image"
}

/*
 * Holds thumbnail state in a singleton: getThumbnail stores the listener, clears the editor SDK's
 * duration and thumbnails, then derives the thumbnail count and resets the index.
 */
package com.obtarel.ugckit

import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK

object ThumbKit {
    private var mThumbIndex = 0
    private var mThumbCount = 0
    private var mListener: ThumbListner? = null

    fun getThumbnail(
        interval: Int,
        listener: ThumbListner? = null
    ) {
        mListener = listener
        VideoEditerSDK.getInstance().resetDuration()
        VideoEditerSDK.getInstance().clearThumbnails()
        // Integer division: a duration of 10000 with interval 3000 gives 3, and an interval of
        // zero throws ArithmeticException.
        mThumbCount = VideoEditerSDK.getInstance().videoDuration.toInt() / interval
        mThumbIndex = 0
    }

    open class ThumbListner {
        open fun onProgress(progress: Float) {}
        open fun onComplete() {}
    }
}

package com.obtarel.model_home.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.tencent.ugc.TXVideoEditer

fun getVideoThumb(context: Context, url: String, view: ImageView) {
    val mTXVideoEditer = TXVideoEditer(context).apply {
        setVideoPath(url)
    }
    // Requests one thumbnail at the view's current size. Before layout, both width and height are
    // 0. The bitmap passed to onThumbnail may be null and is still set on the view. The editor is
    // released once the thumbnail is in.
    mTXVideoEditer.getThumbnail(
        1,
        view.width,
        view.height,
        true,
        object : TXVideoEditer.TXThumbnailListener {
            override fun onThumbnail(msTime: Int, timestamp: Long, thumb: Bitmap?) {
                view.setImageBitmap(thumb)
                mTXVideoEditer.release()
            }
        })
}

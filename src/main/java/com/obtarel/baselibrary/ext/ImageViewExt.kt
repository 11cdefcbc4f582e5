package com.obtarel.baselibrary.ext

import android.widget.ImageView
import com.obtarel.baselibrary.utils.ImgLoader

fun String.loader(imageView: ImageView) {
    ImgLoader.display(this, imageView)
}

/**
 * The Int source goes straight to ImgLoader.display, which does the loading.
 */
fun Int.loader(imageView: ImageView) {
    ImgLoader.display(this, imageView)
}

/**
 * The same as url.loader(this); a null url loads nothing.
 */
fun ImageView.loader(url: String?) {
    url?.let { ImgLoader.display(it, this) }
}

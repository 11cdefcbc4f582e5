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

/*
 * Loads a URL or drawable resource into an ImageView with Glide, tied to that view's lifecycle.
 */
package com.obtarel.baselibrary.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImgLoader {

    fun display(url: String, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }

    fun display(resId: Int, imageView: ImageView) {
        Glide.with(imageView).load(resId).into(imageView)
    }
}

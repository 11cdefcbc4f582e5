// Stand-in for PictureSelector's PictureMimeType (one static used): the media type code for images.
package com.luck.picture.lib.config

object PictureMimeType {
    @JvmStatic
    fun ofImage(): Int = 1
}

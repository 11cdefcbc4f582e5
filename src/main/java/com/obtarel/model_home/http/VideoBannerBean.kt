/*
 * Banner entry of an id, an image string and text, all non-null and read-only.
 */
package com.obtarel.model_home.http

data class VideoBannerBean(
    val id:Int,
    val img:String,
    val text:String
)

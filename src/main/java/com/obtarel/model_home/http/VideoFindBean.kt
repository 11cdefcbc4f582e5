/*
 * Pairs a required video with a user that may be null.
 */
package com.obtarel.model_home.http

data class VideoFindBean(val video: VideoBean, val user: UserBean?)

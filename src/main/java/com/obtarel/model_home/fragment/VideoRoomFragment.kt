/*
 * Uses BaseVideoRoomFragment as it is, keeping all its defaults.
 */
package com.obtarel.model_home.fragment

class VideoRoomFragment : BaseVideoRoomFragment()

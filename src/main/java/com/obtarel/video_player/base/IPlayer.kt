/*
 * Contract for a player bound to a view of type V: callers set a view and listener, load a URL,
 * then drive playback, reading positions and durations as Int while seek takes a Long.
 */
package com.obtarel.video_player.base

interface IPlayer<V> {
    fun play()
    fun pause()
    fun seek(position: Long)
    fun stop()
    fun release()
    fun isPlaying(): Boolean
    fun getDuration(): Int
    fun getCurrentPosition(): Int
    fun getPlayableDuration(): Int
    fun setPlayerView(view: V)
    fun load(url: String)
    fun setPlayListener(listener: IPlayListener)

    interface IPlayListener {
        fun onEventPlayBegin()
        fun onEventRecvFristIFrame()
        fun onEventPlayEnd()
        fun onEventPlayError(error: String)
        fun onEventPlayLoading()
        fun onEventPlayLoadingEnd()
        // BasePlayer calls this from its polling loop with current position, duration and playable
        // duration.
        fun onEventPlayProgress(progress: Int, duration: Int, playableDurationMs: Int)
        fun onEventPlayPrepared()
    }
}

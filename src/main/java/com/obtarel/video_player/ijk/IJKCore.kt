/*
 * Ties ijkplayer native library loading and profiling to a lifecycle owner.
 */
package com.obtarel.video_player.ijk

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

object IJKCore {

    fun init(owner: LifecycleOwner){
        // The observer is never removed; a lifecycle registry replays ON_CREATE to it if the owner
        // is already created, so libraries load once and profiling begins for libijkplayer.so,
        // ending on ON_DESTROY.
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate(){
                tv.danmaku.ijk.media.player.IjkMediaPlayer.loadLibrariesOnce(null);
                tv.danmaku.ijk.media.player.IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(){
                tv.danmaku.ijk.media.player.IjkMediaPlayer.native_profileEnd();
            }
        })
    }
}

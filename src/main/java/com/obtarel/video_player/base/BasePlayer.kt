/*
 * Shared base for players that draw into a view of type V. setPlayerView stores the view and
 * immediately calls the subclass's onPlayerInit. load stores the URL and starts two IO coroutines:
 * one fetches and logs the content length, the other polls every 200 ms and pushes progress to the
 * listener while playing. release only sets mIsRelease, which ends the polling loop at its next
 * check.
 */
package com.obtarel.video_player.base

import com.obtarel.baselibrary.ext.formatFileLength
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.baselibrary.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BasePlayer<V> :IPlayer<V> {
    var mPlayerView: V? = null
    var mListener: IPlayer.IPlayListener? = null
    var mIsRelease = false  //是否释放对象
    var mUrl: String? = null
    var mVideoLength: Int? = null

    private val DELAY_UPDATE_PROGRESS_MS = 200L

    override fun setPlayerView(view: V) {
        mPlayerView = view
        viewPrepare()
    }

    override fun load(url: String) {
        mUrl = url
        // Each launch uses a fresh scope that is never kept, so nothing but the mIsRelease flag
        // stops this work.
        CoroutineScope(Dispatchers.IO).launch {
            mVideoLength = Util.getHtmlLength(url)
            LogUtil.d("LogByOu-VideoPlayer","$url(${mVideoLength?.formatFileLength()})")
        }
        CoroutineScope(Dispatchers.IO).launch {
            // Calling load twice starts a second polling loop; both run until release.
            while (!mIsRelease){
                if(isPlaying()){
                    // Runs on an IO thread, so onEventPlayProgress reaches the listener off the
                    // main thread.
                    updateProgress()
                }
                delay(DELAY_UPDATE_PROGRESS_MS)
            }
        }
    }

    override fun release() {
        mIsRelease = true
    }

    override fun setPlayListener(listener: IPlayer.IPlayListener) {
        mListener = listener
    }

    private fun viewPrepare(){
        dLog("onPlayerInit")
        onPlayerInit()
    }

    private fun updateProgress() {
        mListener?.let {
            it.onEventPlayProgress(getCurrentPosition(), getDuration(), getPlayableDuration())
        }
    }

    abstract fun onPlayerInit()

    fun dLog() {
        LogUtil.d("LogByOu-VideoPlayer", "")
    }

    fun dLog(msg: String = "") {
        LogUtil.d("LogByOu-VideoPlayer", msg)
    }
}

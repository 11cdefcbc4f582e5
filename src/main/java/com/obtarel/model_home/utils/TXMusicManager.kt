/*
 * Loads background music lists through HomeViewModel and downloads single tracks, reporting both
 * to one LoadMusicListener. The three load methods share an isLoading gate, and their results are
 * read by the uiAudioList observer set up in init, which clears the gate on success or error.
 * Download paths are saved in default SharedPreferences keyed by music name, and getLocalPath
 * reads them back to mark list entries as already downloaded. Download callbacks read the listener
 * under the instance lock, the same lock setOnLoadMusicListener uses to swap it.
 */
package com.obtarel.model_home.utils

import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.lifecycle.Observer
import com.obtarel.model_home.http.AudioBean
import com.obtarel.model_home.http.DownloadBean
import com.obtarel.model_home.http.HomeViewModel
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.qcloud.ugckit.UGCKit
import com.tencent.qcloud.ugckit.module.effect.bgm.TCMusicDownloadProgress

class TXMusicManager(val context: BaseActivity, val mViewModel: HomeViewModel) {
    private val mPrefs: SharedPreferences
    private var mLoadMusicListener: LoadMusicListener? = null
    /**
     * While true, further load calls are ignored until the observer sees a success or error
     * result.
     */
    private var isLoading = false

    interface LoadMusicListener {
        fun onBgmList(tcBgmInfoList: List<DownloadBean<AudioBean>?>?)
        fun onDownloadFail(position: Int, errorMsg: String?)
        fun onDownloadProgress(position: Int, progress: Int)
        fun onBgmDownloadSuccess(position: Int, filePath: String?)
    }

    /**********************************在线热门音乐、在线收藏音乐、搜索音乐  开始************************************/
    fun loadHotMusicList() {
        if (isLoading) {
            return
        }
        isLoading = true
        mViewModel.findHotAudio()
    }

    fun loadCollectMusicList() {
        if (isLoading) {
            return
        }
        isLoading = true
        mViewModel.findCollectAudio()
    }

    fun loadSearchMusicList(text: String) {
        if (isLoading) {
            return
        }
        isLoading = true
        mViewModel.findAudio(text)
    }

    /**
     * An entry with no saved path gets the empty default and stays not downloaded.
     */
    private fun getLocalPath(audioList: List<DownloadBean<AudioBean>>) {
        for (bgm in audioList) {
            bgm.local = mPrefs.getString(bgm.bean.name, "")
            if (!bgm.local.isNullOrEmpty()) {
                bgm.downloaded()
            }
        }
    }
    /**********************************在线音乐列表结束************************************/
    /**********************************音乐下载  开始***************************************/
    fun downloadMusicInfo(musicName: String?, position: Int, downloadUrl: String?) {
        // The position is only carried through to the listener callbacks so the caller can tell
        // which row changed.
        val downloadProgress = TCMusicDownloadProgress(musicName, position, downloadUrl)
        downloadProgress.start(object : TCMusicDownloadProgress.Downloadlistener {
            override fun onDownloadProgress(progress: Int) {
                var listener: LoadMusicListener?
                synchronized(this@TXMusicManager) { listener = mLoadMusicListener }
                // The listener is copied under the lock and then called outside it, so a slow
                // callback never holds the lock.
                if (listener != null) {
                    listener!!.onDownloadProgress(position, progress)
                }
            }

            override fun onDownloadSuccess(localPath: String) {
                var listener: LoadMusicListener?
                synchronized(this@TXMusicManager) { listener = mLoadMusicListener }
                if (listener != null) {
                    listener!!.onBgmDownloadSuccess(position, localPath)
                }
                // Saving under musicName lets a later getLocalPath match this entry when its bean
                // name is the same.
                synchronized(this@TXMusicManager) { mPrefs.edit().putString(musicName, localPath).apply() }
            }

            override fun onDownloadFail(errorMsg: String) {
                var listener: LoadMusicListener?
                synchronized(this@TXMusicManager) { listener = mLoadMusicListener }
                if (listener != null) {
                    listener!!.onDownloadFail(position, errorMsg)
                }
            }
        })
    }

    /**********************************音乐下载  结束***************************************/
    fun setOnLoadMusicListener(loadMusicListener: LoadMusicListener?) {
        synchronized(this) { mLoadMusicListener = loadMusicListener }
    }

    init {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(UGCKit.getAppContext())
        // Observing with the activity as owner ties delivery to its lifecycle, and LiveData
        // requires this constructor to run on the main thread.
        mViewModel.uiAudioList.observe(context, Observer {
            it.isSuccess()?.let {
                if (!it.isNullOrEmpty()) {
                    getLocalPath(it);
                }
                // With no listener the list is dropped, but isLoading is still cleared below.
                if (mLoadMusicListener != null) {
                    mLoadMusicListener!!.onBgmList(it)
                }
                isLoading = false
            }
            it.isError()?.let {
                isLoading = false
            }
        })
    }
}

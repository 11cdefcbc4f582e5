/*
 * Serves the home video screen: each fetch method runs inside launchOnUI, asks HomeRepository and
 * passes the result through into to its own UiState LiveData, while city and videoIndex come from
 * VideoDataSource.
 */
package com.obtarel.model_home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.into
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.model_home.data.VideoDataSource
import com.obtarel.model_home.http.ChannelBean
import com.obtarel.model_home.http.HomeRepository
import com.obtarel.model_home.http.HomeRepository.ChannelType
import com.obtarel.model_home.http.NoticeListBean
import com.obtarel.model_home.http.VideoBannerBean

class VideoViewModel : BaseViewModel() {
    /**
     * Built on first use, so a view model that never fetches never creates a repository.
     */
    private val repository by lazy { HomeRepository() }
    /**
     * VideoDataSource is referenced as an object, so every VideoViewModel shares the same city and
     * videoIndex.
     */
    val dataSource = VideoDataSource
    val city = dataSource.city
    val videoIndex = dataSource.positionData
    /**
     * Each of these three holds the result of one fetch method below.
     */
    val videoTypes=  MutableLiveData<UiState<List<ChannelBean>>>()
    val videoNotice =  MutableLiveData<UiState<List<NoticeListBean>>>()
    val videoBanner =  MutableLiveData<UiState<List<VideoBannerBean>>>()
    fun findBanner() = launchOnUI {
        repository.findBanner().into(videoBanner)
    }

    fun findNotice() = launchOnUI {
        repository.findNotice().into(videoNotice) {
            // The server returns a single notice; wrap it into a list (empty when absent)
            when (it) {
                null -> arrayListOf()
                else -> arrayListOf(it)
            }
        }
    }

    fun findVideoTypes()= launchOnUI {
        // Only the VIDEO channel type is requested.
        repository.getChannelList(ChannelType.VIDEO).into(videoTypes)
    }
}

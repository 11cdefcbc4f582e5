/*
 * Loads a paged video list for one channel, sending the area from VideoDataSource, the stored
 * channel id and the inherited page fields to the repository's video list request.
 */
package com.obtarel.model_home.data

import com.obtarel.model_home.http.HomeRepository
import com.obtarel.model_home.http.VideoListBean

class TypeVideoDataSource : DataSource<VideoListBean>() {
    private val repository: HomeRepository by lazy { HomeRepository() }

    /** 频道id */
    private var channelId: String = ""

    /**
     * Stores the id before calling refresh(), so any request it starts already carries the new
     * channel.
     */
    fun setChannelId(channelId: String) {
        this.channelId = channelId
        refresh()
    }

    override suspend fun requestData(): MutableList<VideoListBean>? {
        val params = mapOf(
            "area" to VideoDataSource.getArea(),
            "channelId" to channelId,
            "pageNo" to "$mPage",
            "pageSize" to "$mPageSize",
        )
        val result = repository.getVideoListData(params)
        return load(result)
    }

    override fun getTAG(): String {
        return "TypeVideoDataSource"
    }


}

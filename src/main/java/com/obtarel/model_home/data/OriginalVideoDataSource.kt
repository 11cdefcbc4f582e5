/*
 * Singleton that pages VideoBean items from getOriginalVideoList using the base class's paging
 * counters. Unlike LiveDataSource, it does not refresh when it is created, and it overrides getTAG
 * with its own tag.
 */
package com.obtarel.model_home.data

import com.obtarel.model_home.http.HomeRepository
import com.obtarel.model_home.http.VideoBean

object OriginalVideoDataSource : DataSource<VideoBean>(){

    private val repository by lazy {
        HomeRepository()
    }

    override fun getTAG(): String = "OriginalVideoDataManager"

    override suspend fun  requestData(): List<VideoBean>? {
        val map = mapOf<String,String>(
            "pageNo" to  "$mPage",
            "pageSize" to "$mPageSize"
        )
        return load(repository.getOriginalVideoList(map))
    }
}

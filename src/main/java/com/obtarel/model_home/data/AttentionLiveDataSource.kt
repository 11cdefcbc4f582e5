/*
 * Fetches one page of live rooms from findAttentionLiveRoom, sending the base class's current page
 * number and page size, and passes the response to load.
 */
package com.obtarel.model_home.data

import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.model_home.http.HomeRepository

class AttentionLiveDataSource: DataSource<LiveListBean>(){

    private val repository by lazy {
        HomeRepository()
    }

    override suspend fun  requestData(): List<LiveListBean>{
        val map = mapOf<String,String>(
            "pageNo" to  "$mPage",
            "pageSize" to "$mPageSize"
        )
        return load(repository.findAttentionLiveRoom(map))
    }

}

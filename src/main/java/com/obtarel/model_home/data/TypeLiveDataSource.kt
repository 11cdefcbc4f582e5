/*
 * Pages live rooms from getLiveListData for a single channel. setChannelId stores the id and
 * refreshes, and later pages reuse that id. Before that call, the request sends an empty
 * channelId, which is the same request LiveDataSource makes.
 */
package com.obtarel.model_home.data

import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.model_home.http.HomeRepository

class TypeLiveDataSource(

): DataSource<LiveListBean>(){

    private var channelId = ""

    private val repository by lazy {
        HomeRepository()
    }

    fun setChannelId(channel: String){
        channelId = channel
        refresh()
    }

    override suspend fun  requestData(): List<LiveListBean>{
        val map = mapOf<String,String>(
            "channelId" to  channelId,
            "pageNo" to  "$mPage",
            "pageSize" to "$mPageSize"
        )
        return load(repository.getLiveListData(map))
    }
}

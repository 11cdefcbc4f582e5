/*
 * Shared singleton that pages live rooms from getLiveListData with an empty channelId. Its init
 * block starts a refresh the first time the object is accessed, so loading begins without an
 * explicit call.
 */
package com.obtarel.model_home.data

import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.model_home.http.HomeRepository

object LiveDataSource : DataSource<LiveListBean>() {

    private val repository by lazy {
        HomeRepository()
    }

    init {
        refresh()
    }

    override suspend fun  requestData(): List<LiveListBean>{
        val map = mapOf<String,String>(
            "channelId" to  "",
            "pageNo" to  "$mPage",
            "pageSize" to "$mPageSize"
        )
        return load(repository.getLiveListData(map))
    }
}

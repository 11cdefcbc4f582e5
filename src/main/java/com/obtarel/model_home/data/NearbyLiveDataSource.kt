/*
 * Pages live rooms from findNearbyLiveRoom, filtered by area and coordinates. setArgs stores the
 * location and then refreshes, and every later page request reuses those values. Until setArgs is
 * called, all three are sent as empty strings.
 */
package com.obtarel.model_home.data

import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.model_home.http.HomeRepository

class NearbyLiveDataSource(
): DataSource<LiveListBean>(){

    private var area = ""
    private var longitude = ""
    private var latitude = ""

    private val repository by lazy {
        HomeRepository()
    }

    fun setArgs(area: String,longitude: String, latitude: String){
        this.area = area
        this.longitude = longitude
        this.latitude = latitude
        refresh()
    }

    override suspend fun  requestData(): List<LiveListBean>{
        val map = mapOf<String,String>(
            "area" to  area,
            "longitude" to  longitude,
            "latitude" to  latitude,
            "pageNo" to  "$mPage",
            "pageSize" to "$mPageSize"
        )
        return load(repository.findNearbyLiveRoom(map))
    }
}

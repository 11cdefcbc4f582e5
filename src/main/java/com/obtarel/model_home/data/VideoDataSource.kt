/*
 * Singleton source for the general video feed that also holds the located city, which the other
 * sources read through getArea(). The city starts from the value saved in SPUtils, and an observer
 * tied to a PersistLifecycleOwner writes it back there.
 */
package com.obtarel.model_home.data

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.utils.SPUtils
import com.obtarel.model_home.http.HomeRepository
import com.obtarel.model_home.http.VideoListBean
import com.obtarel.model_home.viewmodel.PersistLifecycleOwner

object VideoDataSource : DataSource<VideoListBean>() {
    private val lifecycleOwner = PersistLifecycleOwner()
    private val repository: HomeRepository by lazy { HomeRepository() }


    private const val CITY_KEY = "location-city"

    /** 定位城市 */
    val city = MutableLiveData(SPUtils.getValue(CITY_KEY, ""))

    init {
        city.observe(lifecycleOwner) {
            SPUtils.putValue(CITY_KEY, city.value)
        }
    }


    /**
     * Maps the 全国 value and a null city to an empty area; any other city is sent unchanged.
     */
    fun getArea():String = if ("全国" == city.value) "" else city.value?:""

    override suspend fun requestData(): MutableList<VideoListBean>? {
        val params = mapOf(
            "area" to getArea(),
            "pageNo" to "$mPage",
            "pageSize" to "$mPageSize",
        )
        val result = repository.getVideoListData(params)

        return load(result)
    }

    override fun getTAG(): String {
        return "VideoDataManager"
    }


}

package com.obtarel.maplibrary.util

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.obtarel.baselibrary.BaseApp

/**
 * The device's location: one fix from the AMap location client, answered on the main thread.
 */
object GDMapLacationUtil {
    /**
     * @param failure runs when there is no fix
     */
    fun getCurrentLocation(failure: () -> Unit = {}, success: (AMapLocation) -> Unit) {
        val client = AMapLocationClient(BaseApp.instance)
        client.setLocationOption(AMapLocationClientOption().apply { isOnceLocation = true })
        client.setLocationListener {
            client.stopLocation()
            client.onDestroy()
            if (it.errorCode == AMapLocation.LOCATION_SUCCESS) success(it) else failure()
        }
        client.startLocation()
    }
}

fun getCurrentLocation(success: (AMapLocation) -> Unit) = GDMapLacationUtil.getCurrentLocation(success = success)

package com.obtarel.maplibrary.util

import android.os.Handler
import android.os.Looper
import com.amap.api.location.AMapLocation

/**
 * The device's location. Nothing locates here: the device reports the place a test puts in
 * [location], or else the one the system properties give: location.lat and location.lng (degrees,
 * both needed for a fix), location.city, location.province, location.address, location.adcode.
 * Without a fix the failure callback runs. Results come on the main thread, after the call returns.
 */
object GDMapLacationUtil {
    var location: AMapLocation? = null

    fun current(): AMapLocation? = location ?: run {
        val lat = System.getProperty("location.lat")?.toDoubleOrNull() ?: return null
        val lng = System.getProperty("location.lng")?.toDoubleOrNull() ?: return null
        AMapLocation("device").apply {
            latitude = lat
            longitude = lng
            city = System.getProperty("location.city", "")
            province = System.getProperty("location.province", "")
            address = System.getProperty("location.address", "")
            adCode = System.getProperty("location.adcode", "")
        }
    }

    /**
     * @param aMapLocation runs when there is no fix
     */
    fun getCurrentLocation(aMapLocation: () -> Unit = {}, success: (AMapLocation) -> Unit) {
        val fix = current()
        Handler(Looper.getMainLooper()).post {
            if (fix == null) aMapLocation() else success(fix)
        }
    }
}

fun getCurrentLocation(success: (AMapLocation) -> Unit) = GDMapLacationUtil.getCurrentLocation(success = success)

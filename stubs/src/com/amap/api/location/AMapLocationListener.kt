// Stand-in for AMap's location listener (the location client is a stand-in here, see AMapLocationClient).
package com.amap.api.location

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation)
}

// Stand-in for AMap's location fix (the location client is a stand-in here, see AMapLocationClient): a Location with the place's names and an error code.
package com.amap.api.location

import android.location.Location

class AMapLocation(provider: String) : Location(provider) {
    var errorCode = LOCATION_SUCCESS
    var province = ""
    var city = ""
    var address = ""
    var adCode = ""
    var poiName = ""

    companion object {
        const val LOCATION_SUCCESS = 0
        /** No Wi-Fi list, no cell and no GPS: no fix. */
        const val ERROR_CODE_FAILURE_NOWIFIANDAP = 13
    }
}

// Stand-in for the AMap map's LatLng (native-only, not rebuilt).
package com.amap.api.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

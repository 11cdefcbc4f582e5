// Stand-in for the AMap camera change factory (native-only, not rebuilt).
package com.amap.api.maps

import com.amap.api.maps.model.LatLng

object CameraUpdateFactory {
    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { it.copy(zoom = zoom) }

    @JvmStatic
    fun changeLatLng(latLng: LatLng) = CameraUpdate { it.copy(target = latLng) }
}

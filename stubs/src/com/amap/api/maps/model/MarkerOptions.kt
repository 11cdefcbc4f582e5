// Stand-in for the AMap map's MarkerOptions (native-only, not rebuilt).
package com.amap.api.maps.model

class MarkerOptions {
    private var latLng: LatLng? = null

    fun position(latLng: LatLng): MarkerOptions = apply { this.latLng = latLng }

    fun getPosition(): LatLng? = latLng
}

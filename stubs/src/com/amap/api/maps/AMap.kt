// Stand-in for the AMap map controller (native-only, not rebuilt): keeps the markers, the camera position and the settings; draws nothing.
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle

class AMap internal constructor() {
    private val markers = mutableListOf<Marker>()

    var cameraPosition = CameraPosition(LatLng(39.90923, 116.397428), 10f)
        private set

    var myLocationStyle: MyLocationStyle? = null

    var isMyLocationEnabled = false

    val uiSettings = UiSettings()

    /** The markers added so far. */
    val mapScreenMarkers: List<Marker>
        get() = markers.toList()

    fun addMarker(options: MarkerOptions): Marker = Marker(options.getPosition()).also { markers.add(it) }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.applyTo(cameraPosition)
    }
}

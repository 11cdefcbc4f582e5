// Stand-in for the AMap map's camera position (native-only, not rebuilt): centre and zoom.
package com.amap.api.maps.model

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)

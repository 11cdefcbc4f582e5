// Stand-in for the AMap map's UI settings (native-only, not rebuilt): keeps the flags.
package com.amap.api.maps

class UiSettings internal constructor() {
    var isZoomControlsEnabled = true
    var isCompassEnabled = false
    var isMyLocationButtonEnabled = false
}

// Stand-in for the AMap camera change (native-only, not rebuilt).
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition

class CameraUpdate internal constructor(private val change: (CameraPosition) -> CameraPosition) {
    internal fun applyTo(position: CameraPosition) = change(position)
}

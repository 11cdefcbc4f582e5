// Stand-in for the AMap map's MyLocationStyle (native-only, not rebuilt): keeps the type.
package com.amap.api.maps.model

class MyLocationStyle {
    private var type = 0

    fun myLocationType(type: Int): MyLocationStyle = apply { this.type = type }

    fun getMyLocationType(): Int = type
}

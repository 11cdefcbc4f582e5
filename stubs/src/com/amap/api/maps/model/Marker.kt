// Stand-in for the AMap map's Marker (native-only, not rebuilt): a marker added to the map.
package com.amap.api.maps.model

class Marker internal constructor(val position: LatLng?)

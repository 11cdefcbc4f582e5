/*
 * Location message payload; businessID and version have defaults, so callers pass only the place
 * and coordinates.
 */
package com.obtarel.livelibrary.bean

data class LocationCustomMessage(
    val businessID: String = "app:location",
    val version: Int = 4,
    val POIname: String,
    val address: String,
    val thumUrl: String,
    val lat: String,
    val lng: String
)

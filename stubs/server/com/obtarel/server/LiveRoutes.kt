// Stand-in backend (see Server.kt): live rooms, entry, gifts, guards, red packets, admins, mute/kick, barrage, room goods.
package com.obtarel.server

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Metres between two points. */
private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val rad = Math.PI / 180
    val a = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lon2 - lon1) * rad / 2).pow(2)
    return 2 * 6_371_000 * asin(sqrt(a))
}

internal fun liveRoutes() {
    // Open rooms, newest first; channelId "" = all
    route("LiveRoom/findLiveRoom") { r ->
        val channel = r.opt("channelId")?.toIntOrNull()
        r.page(rooms.filter { it.state == 1 && (channel == null || it.channelId == channel) }.reversed()).map { roomBean(it) }
    }

    route("LiveRoom/findAttentionLiveRoom") { r ->
        val me = r.user
        r.page(rooms.filter { it.state == 1 && (me.id to it.userId) in follows }.reversed()).map { roomBean(it) }
    }

    // Rooms with a place, nearest first (distance in metres); area narrows them when given
    route("LiveRoom/findNearbyLiveRoom") { r ->
        val lat = r.double("latitude")
        val lon = r.double("longitude")
        val area = r.opt("area")?.removeSuffix("市")
        val list = rooms.filter { it.state == 1 && (area == null || it.area?.contains(area) == true) }.map { room ->
            room to if (lat != null && lon != null && room.latitude != null && room.longitude != null) distance(lat, lon, room.latitude!!, room.longitude!!) else null
        }.sortedBy { it.second ?: Double.MAX_VALUE }
        r.page(list).map { roomBean(it.first, it.second) }
    }

    route("LiveRoom/findLiveRoomById") { r ->
        val room = room(r.str("id"))
        mapOf("liveRoom" to roomBean(room), "user" to users[room.userId]?.let { userBean(it, r.me) })
    }
}

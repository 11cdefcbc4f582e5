// Stand-in backend (see Server.kt): video feed, original videos, channels, banners, notice, likes, comments, rewards, reports.
package com.obtarel.server

internal fun videoRoutes() {
    route("Channel/findChannelList") { r -> seed.channels.filter { it.type == r.int("type") }.map {
        mapOf("id" to it.id, "name" to it.name, "type" to it.type, "creationTime" to it.creationTime, "updateTime" to null)
    } }

    route("Banner/findBanner") { seed.banners }

    route("Notice/findNotice") { seed.notices.maxByOrNull { it.creationTime } ?: fail("暂无公告") }

    // Feed: users' videos (not the originals), of the area and channel when given, promoted first, then newest
    route("Video/findVideo") { r ->
        val area = r.opt("area")?.removeSuffix("市")
        val channel = r.opt("channelId")?.toIntOrNull()
        r.page(videos.filter { v ->
            v.delFlag == 0 && v.userId != 0 && (area == null || v.area.contains(area)) && (channel == null || v.channelId == channel)
        }.sortedWith(compareByDescending<Video> { it.spread == "1" }.thenByDescending { it.creationTime })).map { v ->
            val owner = user(v.userId)
            mapOf("video" to videoBean(v, r.me), "user" to userBean(owner, r.me), "ad" to null, "state" to flag(follows(r.me, owner)))
        }
    }

    route("Video/findVideoId") { r ->
        val v = video(r.str("id"))
        mapOf("video" to videoBean(v, r.me), "user" to users[v.userId]?.let { userBean(it, r.me) })
    }

    // Original videos: quota 200 = views left, 300 = none left (the bean in both)
    route("VideoSet/myVideo") { r ->
        val me = r.user
        val bean = mapOf("id" to me.id, "userId" to me.id, "num" to me.originalNum, "surplusVideo" to me.originalSurplus,
            "buyTime" to me.originalBuyTime, "money" to seed.originalPrice)
        if (me.originalSurplus > 0) bean else fail("观看次数已用完", 300, bean)
    }

    route("Video/findOriginalVideo") { r ->
        if (r.user.originalSurplus <= 0) fail("没有查看权限")
        r.page(videos.filter { it.userId == 0 && it.delFlag == 0 }.reversed()).map { videoBean(it, r.me) }
    }
}

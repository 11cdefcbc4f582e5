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

    route("Video/myVideo") { r -> r.page(videos.filter { it.userId == r.user.id && it.delFlag == 0 }.reversed()).map { videoBean(it, r.me) } }

    route("Video/addPlayNumber") { r -> video(r.str("id")).playNumber++; null }

    route("Video/delVideo") { r ->
        val v = video(r.str("id"))
        if (v.userId != r.user.id) fail("只能删除自己的视频")
        v.delFlag = 1
        null
    }

    // Downloading an original video uses one of the views bought
    route("Video/download") { r ->
        val me = r.user
        if (video(r.str("videoId")).userId == 0) {
            if (me.originalSurplus <= 0) fail("没有查看权限")
            me.originalSurplus--
        }
        null
    }

    route("Video/findVideoGoods") { r ->
        val ids = video(r.str("id")).goods?.split(',')?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()
        ids.mapNotNull { id -> seed.goods.firstOrNull { it.id == id } }.map { goodsBean(it) }
    }

    // Likes toggle
    route("VideoLike/videoLike") { r ->
        val key = r.user.id to video(r.str("videoId")).id
        if (!videoLikes.remove(key)) videoLikes += key.also { likeTimes[it] = now }
        flag(key in videoLikes)
    }

    route("VideoComment/commentLike") { r ->
        val c = comments.firstOrNull { it.id.toString() == r.str("id") } ?: fail("评论不存在")
        val key = r.user.id to c.id
        if (!commentLikes.remove(key)) commentLikes += key
        flag(key in commentLikes)
    }

    // Comments: without commentId a top comment; with it a reply in the top comment's thread
    route("VideoComment/comment") { r ->
        val me = r.user
        val v = video(r.str("videoId"))
        val text = r.str("text")
        if (seed.keywords.any { text.contains(it) }) fail("评论包含敏感词")
        val parent = r.opt("commentId")?.let { id -> comments.firstOrNull { it.id.toString() == id && it.videoId == v.id } ?: fail("评论不存在") }
        val c = Comment(nextId(), me.id, v.id, parent?.id ?: 0, parent?.let { if (it.commentsId != 0) it.commentsId else it.id } ?: 0, text, now)
        comments += c
        c.id
    }

    route("VideoComment/findVideoComment") { r ->
        val v = video(r.str("id"))
        val all = comments.filter { it.videoId == v.id }
        mapOf("count" to all.size, "list" to all.filter { it.commentId == 0 }.reversed().map { c ->
            mapOf("count" to all.count { it.commentsId == c.id }, "comment" to commentBean(c, r.me), "user" to commentUserBean(user(c.userId)))
        })
    }

    // Replies of a top comment, oldest first; reply = the author answered when it answers a reply
    route("VideoComment/findComment") { r ->
        val root = r.str("id").toIntOrNull() ?: fail("评论不存在")
        comments.filter { it.commentsId == root }.map { c ->
            val parent = comments.firstOrNull { it.id == c.commentId }
            mapOf("comment" to commentBean(c, r.me), "user" to commentUserBean(user(c.userId)),
                "reply" to if (parent != null && parent.id != root) commentUserBean(user(parent.userId)) else null)
        }
    }

    // Rewards move diamonds to the video's author
    route("Video/rewardVideo") { r ->
        val me = r.user
        val v = video(r.str("id"))
        val money = r.int("money")
        if (money <= 0) fail("请输入打赏金额")
        spend(me, money)
        v.money += money
        rewards += Reward(v.id, me.id, money, now)
        users[v.userId]?.let {
            it.diamond = round2(it.diamond + money)
            notify(it.id, "收到打赏", "${me.name} 打赏了你的视频《${v.text}》${money}钻石")
        }
        null
    }

    route("VideoReward/findVideoReward") { r ->
        val id = video(r.str("id")).id
        ranking(rewards.filter { it.videoId == id }.map { it.userId to it.money })
    }

    // type 1 video, 2 live, 3 user, 4 shop
    route("Report/addReport") { r ->
        val me = r.user
        reports += Report(me.id, r.str("type"), r.opt("reason") ?: "", r.opt("info") ?: "", r.str("reportId"), now)
        notify(me.id, "举报已受理", "我们已收到你的举报，会尽快处理")
        null
    }
}

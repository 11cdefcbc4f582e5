// Stand-in backend (see Server.kt): system notices (made by events), likes on my videos, comments on my videos.
package com.obtarel.server

private fun State.sysTidBean(t: SysTid) = mapOf(
    "id" to t.id, "userId" to t.userId, "title" to t.title, "content" to t.content, "status" to t.status, "addtime" to t.addtime
)

internal fun messageRoutes() {
    route("SysTidings/findSysTiding") { r -> sysTids.count { it.userId == r.user.id && it.status == 2 } }

    route("SysTidings/getListByUser") { r -> r.page(sysTids.filter { it.userId == r.user.id }.reversed()).map { sysTidBean(it) } }

    route("SysTidings/getById") { r -> sysTidBean(sysTids.firstOrNull { it.id.toString() == r.str("id") && it.userId == r.user.id } ?: fail("消息不存在")) }

    route("SysTidings/updateStatus") { r ->
        (sysTids.firstOrNull { it.id.toString() == r.str("id") && it.userId == r.user.id } ?: fail("消息不存在")).status = 1
        null
    }

    route("SysTidings/readSysTidingAll") { r -> sysTids.filter { it.userId == r.user.id }.forEach { it.status = 1 }; null }

    // Others' likes on my videos, newest first
    route("LiveInform/findLiveInform") { r ->
        val me = r.user
        val mine = videos.filter { it.userId == me.id && it.delFlag == 0 }.map { it.id }.toSet()
        r.page(videoLikes.filter { it.first != me.id && it.second in mine }.sortedByDescending { likeTimes[it] ?: 0 }).map { (userId, videoId) ->
            val u = user(userId)
            mapOf("videoId" to videoId, "userId" to u.id, "userName" to u.name, "headImg" to u.headImg, "creationTime" to (likeTimes[userId to videoId] ?: 0))
        }
    }

    // Others' comments on my videos (type 1) and replies to my comments (type 2)
    route("CommentInform/findCommentInform") { r ->
        val me = r.user
        val mine = videos.filter { it.userId == me.id }.map { it.id }.toSet()
        r.page(comments.filter { it.userId != me.id }.mapNotNull { c ->
            val type = when {
                comments.any { it.id == c.commentId && it.userId == me.id } -> 2
                c.videoId in mine -> 1
                else -> return@mapNotNull null
            }
            val u = user(c.userId)
            mapOf("videoId" to c.videoId, "userId" to u.id, "userName" to u.name, "headImg" to u.headImg, "type" to type,
                "commentId" to c.id, "comment" to c.text, "creationTime" to c.creationTime)
        }.reversed())
    }
}

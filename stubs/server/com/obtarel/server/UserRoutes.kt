// Stand-in backend (see Server.kt): login, users, follows, search, keywords, sign-in.
package com.obtarel.server

internal fun userRoutes() {
    // The H5 login page's part: a token for the user with this name, phone or id
    route("User/login") { r -> login(r.opt("name") ?: r.opt("phone") ?: r.str("id")) }

    // Third-party sign-in (a remnant the app does not reach): no account is bound
    route("User/thirdPartyLogin") { fail("该账号未绑定") }

    // id absent = me
    route("User/getInfo") { r -> userBean(r.opt("id")?.let { user(it) } ?: r.user, r.me) }

    route("Keyword/findKeyword") { seed.keywords.mapIndexed { i, k -> mapOf("id" to i + 1, "text" to k) } }

    route("User/searchUser") { r ->
        val text = r.str("text")
        users.values.filter { it.name.contains(text, true) || it.id.toString() == text || it.goodNumber == text }.map {
            mapOf("id" to "${it.id}", "headImg" to it.headImg, "name" to it.name, "sex" to it.sex,
                "personalized" to it.personalized, "grade" to it.grade, "isFans" to flag(follows(r.me, it)))
        }
    }

    // type 1: with the user's videos
    route("User/findUserId") { r ->
        val u = user(r.str("userId"))
        mapOf(
            "giveMoney" to u.tickets, "state" to flag(follows(r.me, u)), "user" to userBean(u, r.me), "sendMoney" to u.spent.toLong(),
            "video" to if (r.int("type", 0) == 1) videos.filter { it.userId == u.id && it.delFlag == 0 }.reversed().map { videoBean(it, r.me) } else null
        )
    }

    route("Fans/attention") { r ->
        val me = r.user
        val u = user(r.str("userId"))
        if (u.id == me.id) fail("不能关注自己")
        if (follows.add(me.id to u.id)) notify(u.id, "新粉丝", "${me.name} 关注了你")
        null
    }

    route("Fans/cancelAttention") { r -> follows.remove(r.user.id to user(r.str("userId")).id); null }

    // Sign-in: 200 = not signed today, 201 = signed
    route("EverydaySignIn/todaySignIn") { r -> if ((r.user.id to day()) in signIns) fail("今日已签到", 201) else null }

    route("EverydaySignIn/diamondSignInList") { r ->
        val me = r.user
        seed.signIn.mapIndexed { i, money -> mapOf("week" to i + 1, "money" to money, "state" to flag((me.id to monday().plusDays(i.toLong())) in signIns)) }
    }

    route("EverydaySignIn/signIn") { r ->
        val me = r.user
        if (!signIns.add(me.id to day())) fail("今日已签到")
        val money = seed.signIn.getOrElse(day().dayOfWeek.value - 1) { 0 }
        me.diamond = round2(me.diamond + money)
        notify(me.id, "签到成功", "今日签到获得${money}钻石")
        money
    }
}

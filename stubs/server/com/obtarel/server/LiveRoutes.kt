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

/** Diamonds spent in a room become the owner's 映票. */
private fun State.earn(room: Room, amount: Number) {
    users[room.userId]?.let { it.tickets += amount.toLong() }
    room.tickets += amount.toLong()
}

private fun State.ownerOrAdmin(me: User, room: Room) = me.id == room.userId || me.superAdmin || admins[room.userId]?.contains(me.id) == true

private fun State.packetBean(p: Packet) = mapOf(
    "id" to "${p.id}", "roomId" to "${p.roomId}", "userId" to "${p.userId}", "userName" to users[p.userId]?.name,
    "userHeadImg" to users[p.userId]?.headImg, "creationTime" to p.creationTime, "state" to if (p.leftNum > 0) 1 else 0,
    "money" to p.money.toInt(), "num" to p.num, "type" to p.type, "timeType" to p.timeType, "info" to p.info
)

/** Cents to two-decimal diamonds. */
private fun cents(c: Long) = c / 100.0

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

    // Open a room: 400 while the caller still has an open one
    route("LiveRoom/addLiveRoom") { r ->
        val me = r.user
        if (openRoomOf(me) != null) fail("您还有未关闭的直播间", 400)
        val name = r.str("name")
        if (seed.keywords.any { name.contains(it) }) fail("直播间名称包含敏感词")
        val channel = r.int("channelId")
        if (!channelExists(channel, 1)) fail("直播频道不存在")
        val type = r.int("roomType")
        val masonry = r.int("masonry", 0).toLong()
        if (type == 2 && r.opt("password") == null) fail("请设置房间密码")
        if (type in 3..4 && masonry <= 0) fail("请设置房间价格")
        val id = nextId()
        val room = Room(id, me.id, name, r.opt("img") ?: me.headImg, channel, type, r.opt("password"), masonry, r.opt("area"),
            r.int("goods", 0), r.double("longitude"), r.double("latitude"), now,
            push = "${Server.baseUrl}live/push/$id", pull = "${Server.baseUrl}live/$id.flv")
        rooms += room
        roomBean(room)
    }

    route("LiveRoom/beginLiveRoom") { r ->
        val room = openRoom(r.str("roomId"))
        if (room.userId != r.user.id) fail("不是你的直播间")
        room.pull = r.opt("pull") ?: room.pull
        roomBean(room) // the app's callback takes a non-null answer
    }

    // Close my open room: duration (ms), tickets of this live, most viewers
    route("LiveRoom/endLive") { r ->
        val room = openRoomOf(r.user) ?: fail("没有正在直播的直播间")
        room.state = 0
        room.closeTime = now
        room.number = 0
        mapOf("duration" to now - room.creationTime, "money" to room.tickets, "num" to room.maxNum)
    }

    route("LiveRoom/liveRoomNum") { r ->
        val room = openRoom(r.str("roomId"))
        room.number = r.int("num", 0)
        room.maxNum = maxOf(room.maxNum, r.int("maxNum", 0), room.number)
        null
    }

    // Me in the room
    route("LiveRoom/findLiveRoomUser") { r ->
        val me = r.user
        val room = openRoom(r.str("roomId"))
        val handle = handles[room.id]?.get(me.id) ?: 0
        if (handle == 2) fail("你已被踢出该直播间")
        val owner = user(room.userId)
        mapOf(
            "id" to "${me.id}", "name" to me.name, "userImg" to me.headImg, "grade" to me.grade,
            "guard" to (activeGuard(me.id, owner.id)?.guardId ?: 0), "goodNumber" to me.goodNumber, "mount" to null,
            "userLike" to flag(follows(me, owner)),
            "admin" to when { me.id == owner.id -> 2; me.superAdmin -> 3; admins[owner.id]?.contains(me.id) == true -> 1; else -> 0 },
            "liveHandle" to handle, "money" to owner.tickets, "guardNum" to userGuards.count { it.liverId == owner.id && it.expireDate > now },
            "sex" to me.sex
        )
    }

    // Owners of the other open rooms (link-mic / PK)
    route("LiveRoom/findOnlineVerse") { r ->
        val me = r.user
        rooms.filter { it.state == 1 && it.userId != me.id }.map { user(it.userId) }.distinct().map {
            mapOf("userId" to "${it.id}", "userName" to it.name, "headImg" to it.headImg, "sex" to it.sex)
        }
    }

    // Entry: password rooms check the password, pay rooms charge once, per-minute rooms charge each call
    route("LiveRoom/intoPasswordRoom") { r ->
        val me = r.user
        val room = openRoom(r.str("roomId"))
        if (handles[room.id]?.get(me.id) == 2) fail("你已被踢出该直播间")
        if (room.roomType == 2 && room.userId != me.id && room.password != r.opt("password")) fail("密码错误")
        paid += room.id to me.id
        roomBean(room) // the app's callback takes a non-null answer
    }

    route("LiveRoom/intoPayRoom") { r ->
        val me = r.user
        val room = openRoom(r.str("roomId"))
        if (handles[room.id]?.get(me.id) == 2) fail("你已被踢出该直播间")
        if (room.userId != me.id && (room.id to me.id) !in paid && room.masonry > 0) {
            spend(me, room.masonry)
            earn(room, room.masonry)
        }
        paid += room.id to me.id
        roomBean(room) // the app's callback takes a non-null answer
    }

    route("LiveRoom/intoPayTimeRoom") { r ->
        val me = r.user
        val room = openRoom(r.str("roomId"))
        if (handles[room.id]?.get(me.id) == 2) fail("你已被踢出该直播间")
        if (room.userId != me.id && room.masonry > 0) {
            spend(me, room.masonry)
            earn(room, room.masonry)
        }
        me.diamond // the app's callback takes a non-null answer
    }

    // Bullet comments cost barragePrice each
    route("LiveRoom/sendBarrage") { r ->
        val me = r.user
        if (seed.barragePrice > 0) spend(me, seed.barragePrice)
        me.diamond
    }

    // Gifts
    route("GiveGift/findGift") { r ->
        val size = r.int("pageSize", 100).coerceAtLeast(1)
        mapOf("records" to r.page(seed.gifts), "total" to seed.gifts.size, "size" to size, "current" to r.int("pageNo", 1),
            "pages" to (seed.gifts.size + size - 1) / size)
    }

    route("GiveGift/sendGift") { r ->
        val me = r.user
        val room = openRoom(r.str("roomId"))
        if (room.userId == me.id) fail("不能给自己送礼物")
        val gift = seed.gifts.firstOrNull { it.id == r.str("giftId") } ?: fail("礼物不存在")
        val num = r.int("num")
        if (num <= 0) fail("请输入礼物数量")
        spend(me, gift.money * num)
        earn(room, gift.money * num)
        giftTxs += GiftTx(room.id, me.id, room.userId, gift.id, num, gift.money * num, now)
        me.diamond
    }

    // Ranking of a liver's givers: type 1 today, 2 this week, 3 this month, else all
    route("GiveGift/findGiveGiftExample") { r ->
        val liver = user(r.str("userId"))
        val from = when (r.int("type", 4)) {
            1 -> startOf(day())
            2 -> startOf(monday())
            3 -> startOf(day().withDayOfMonth(1))
            else -> 0L
        }
        ranking(giftTxs.filter { it.toId == liver.id && it.time >= from }.map { it.fromId to it.money })
    }

    // Guards
    route("Guard/findGuard") { seed.guards }

    route("Guard/buyGuard") { r ->
        val me = r.user
        val room = openRoom(r.str("roomId"))
        if (room.userId == me.id) fail("不能守护自己")
        val guard = seed.guards.firstOrNull { it.id.toString() == r.str("id") } ?: fail("守护不存在")
        spend(me, guard.money)
        earn(room, guard.money)
        val days = guard.day * 86_400_000L
        val ug = userGuards.firstOrNull { it.userId == me.id && it.liverId == room.userId }
            ?: UserGuard(me.id, room.userId, guard.id, now, 0).also { userGuards += it }
        // a lower tier bought while a higher one runs extends it
        if (ug.expireDate <= now || seed.guards.none { it.id == ug.guardId && it.money > guard.money }) ug.guardId = guard.id
        ug.expireDate = maxOf(ug.expireDate, now) + days
        ug.spent += guard.money
        notify(me.id, "守护成功", "你成为了${user(room.userId).name}的${guard.text}")
        notify(room.userId, "新的守护", "${me.name} 开通了${guard.text}")
        null
    }

    route("UserGuard/findUserGuard") { r ->
        val liver = user(r.str("userId"))
        userGuards.filter { it.liverId == liver.id && it.expireDate > now }.sortedByDescending { it.spent }.map { g ->
            val u = user(g.userId)
            mapOf("headImg" to u.headImg, "money" to g.spent, "sex" to u.sex, "grade" to u.grade, "guard" to g.guardId, "name" to u.name, "userId" to u.id)
        }
    }

    route("UserGuard/myGuard") { r ->
        val me = r.user
        val room = room(r.str("roomId"))
        val ug = userGuards.firstOrNull { it.userId == me.id && it.liverId == room.userId }
        mapOf("money" to (ug?.spent ?: 0), "guard" to ug?.takeIf { it.expireDate > now }?.let { mapOf("expireDate" to it.expireDate) },
            "user" to userBean(me, me))
    }

    // Red packets: type 1 lucky (money = total), 2 equal (money = each); timeType 1 opens after 3 minutes, 2 at once
    route("LiveRedPacket/sendRedPacket") { r ->
        val me = r.user
        val room = openRoom(r.str("roomId"))
        val money = r.int("money")
        val num = r.int("num")
        val type = r.int("type", 1)
        if (money <= 0) fail("请输入红包金额")
        if (num <= 0) fail("请输入红包个数")
        val total = if (type == 2) money * num else money
        if (total * 100 < num) fail("单个红包金额不能少于0.01")
        spend(me, total)
        val p = Packet(nextId(), room.id, me.id, now, total.toDouble(), num, type, r.int("timeType", 2), r.opt("info") ?: "恭喜发财，大吉大利")
        packets += p
        packetBean(p)
    }

    route("LiveRedPacket/findRedPacket") { r -> packets.filter { it.roomId.toString() == r.str("roomId") && it.leftNum > 0 }.map { packetBean(it) } }

    route("LiveRedPacketRecord/robRedPacket") { r ->
        val me = r.user
        val p = packets.firstOrNull { it.id.toString() == r.str("id") } ?: fail("红包不存在")
        if (p.grabs.any { it.userId == me.id }) fail("不能重复抢")
        if (p.leftNum <= 0) fail("红包已抢完")
        if (p.timeType == 1 && now < p.creationTime + 180_000) fail("红包还未开抢")
        val left = Math.round(p.left * 100)
        val got = when {
            p.leftNum == 1 -> left
            p.type == 2 -> Math.round(p.money * 100) / p.num
            else -> (1 + (Math.random() * (2 * left / p.leftNum - 1)).toLong()).coerceAtMost(left - (p.leftNum - 1))
        }
        p.grabs += Grab(me.id, cents(got), now)
        me.diamond = round2(me.diamond + cents(got))
        cents(got)
    }

    route("LiveRedPacket/findRedPacketInfo") { r ->
        val p = packets.firstOrNull { it.id.toString() == r.str("redPacketId") } ?: fail("红包不存在")
        mapOf("redNum" to p.num, "money" to (p.grabs.firstOrNull { it.userId == r.me?.id }?.money ?: 0.0), "redMoney" to p.money,
            "list" to p.grabs.map { g ->
                val u = user(g.userId)
                mapOf("userId" to "${u.id}", "userName" to u.name, "userHeadImg" to u.headImg, "creationTime" to g.time, "money" to g.money)
            })
    }

    // Admins (per room owner, at most 5): the call toggles
    route("LiveAdmin/liveAdmin") { r ->
        val me = r.user
        val room = room(r.str("roomId"))
        if (room.userId != me.id) fail("只有主播可以设置管理员")
        val target = user(r.str("userId"))
        if (target.id == me.id) fail("不能设置自己")
        val set = admins.getOrPut(me.id) { LinkedHashSet() }
        if (!set.remove(target.id)) {
            if (set.size >= 5) fail("管理员最多5个")
            set += target.id
        }
        flag(target.id in set)
    }

    route("LiveAdmin/findLiveAdmin") { r ->
        (admins[r.user.id] ?: emptySet<Int>()).map { user(it) }.map {
            mapOf("id" to "${it.id}", "name" to it.name, "headImg" to it.headImg, "sex" to it.sex, "grade" to it.grade)
        }
    }

    // type 1 mute, 2 kick, 0 lift; by the owner or an admin
    route("LiveHandle/setLiveHandle") { r ->
        val me = r.user
        val room = openRoom(r.str("roomId"))
        if (!ownerOrAdmin(me, room)) fail("没有权限")
        val target = user(r.str("userId"))
        if (target.id == room.userId) fail("不能操作主播")
        val type = r.int("type")
        if (type == 0) handles[room.id]?.remove(target.id) else handles.getOrPut(room.id) { HashMap() }[target.id] = type
        null
    }

    // Room goods
    route("LiveRoom/findLiveRoomGoods") { r ->
        val ids = roomGoods[room(r.str("roomId")).id] ?: emptySet<Int>()
        ids.mapNotNull { id -> seed.goods.firstOrNull { it.id == id } }.map { goodsBean(it) }.ifEmpty { fail("主播还没有上传商品") }
    }

    route("LiveRoom/addLiveRoomGoods") { r ->
        val me = r.user
        val room = room(r.str("roomId"))
        if (room.userId != me.id) fail("不是你的直播间")
        val goods = seed.goods.firstOrNull { it.id.toString() == r.str("goods") && it.userId == me.id } ?: fail("商品不存在")
        if (!roomGoods.getOrPut(room.id) { LinkedHashSet() }.add(goods.id)) fail("该商品已上架")
        null
    }
}

// Stand-in backend (see Server.kt): the in-memory state, the seed it starts from, and the JSON shapes of the app's beans.
package com.obtarel.server

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import java.util.UUID

// Entities (all parameters have defaults so Gson reads the seed through the no-arg constructor)
class User(
    var id: Int = 0, var name: String = "", var phone: String = "", var headImg: String = "", var sex: Int = 1,
    var grade: Int = 0, var goodNumber: String = "", var diamond: Double = 0.0, var personalized: String? = null,
    var superAdmin: Boolean = false,
    var tickets: Long = 0, var spent: Double = 0.0, // 映票 received, diamonds spent
    var originalNum: Int = 0, var originalSurplus: Int = 0, var originalBuyTime: Long = 0 // original-video views bought / left
)

class Channel(var id: Int = 0, var name: String = "", var type: Int = 1, var creationTime: Long = 0)

class Video(
    var id: Int = 0, var userId: Int = 0, var text: String = "", var img: String? = null, var url: String = "",
    var area: String = "", var spread: String = "0", var goods: String? = null, var channelId: Int = 0,
    var creationTime: Long = 0, var money: Int = 0, var delFlag: Int = 0, var playNumber: Int = 0
)

class Comment(var id: Int = 0, var userId: Int = 0, var videoId: Int = 0, var commentId: Int = 0, var commentsId: Int = 0, var text: String = "", var creationTime: Long = 0)

class Room(
    var id: Int = 0, var userId: Int = 0, var name: String = "", var img: String = "", var channelId: Int = 0,
    var roomType: Int = 1, var password: String? = null, var masonry: Long = 0, var area: String? = null, var goods: Int = 0,
    var longitude: Double? = null, var latitude: Double? = null, var creationTime: Long = 0, var closeTime: Long? = null,
    var state: Int = 1, var push: String? = null, var pull: String? = null, var number: Int = 0, var maxNum: Int = 0,
    var tickets: Long = 0 // 映票 received while this room was open
)

class Gift(var id: String = "", var name: String = "", var img: String = "", var gif: String = "", var money: Int = 0, var grade: Int = 0)
class Guard(var id: Int = 0, var text: String = "", var day: Int = 0, var money: Int = 0, var updateTime: Long = 0)
class Audio(var id: Int = 0, var name: String = "", var author: String = "", var url: String = "", var uses: Int = 0)
class Goods(var id: Int = 0, var userId: Int = 0, var name: String = "", var avatar: String = "", var price: Int = 0)
class Banner(var id: Int = 0, var img: String = "", var text: String = "")
class Notice(var id: Int = 0, var title: String = "", var text: String = "", var content: String = "", var creationTime: Long = 0)

class Seed(
    var users: List<User> = emptyList(), var follows: List<List<Int>> = emptyList(), var channels: List<Channel> = emptyList(),
    var videos: List<Video> = emptyList(), var comments: List<Comment> = emptyList(), var rooms: List<Room> = emptyList(),
    var gifts: List<Gift> = emptyList(), var guards: List<Guard> = emptyList(), var audios: List<Audio> = emptyList(),
    var goods: List<Goods> = emptyList(), var banners: List<Banner> = emptyList(), var notices: List<Notice> = emptyList(),
    var keywords: List<String> = emptyList(),
    var signIn: List<Int> = emptyList(), // diamonds for Monday..Sunday
    var spreadPrice: Int = 0, var barragePrice: Int = 0, var originalPrice: Int = 0, var newUserDiamond: Double = 0.0,
    var welcome: String = ""
)

// Records
class SysTid(val id: Int, val userId: Int, val title: String, val content: String, var status: Int /*2 unread, 1 read*/, val addtime: Long)
class Report(val userId: Int, val type: String, val reason: String, val info: String, val reportId: String, val time: Long)
class Reward(val videoId: Int, val userId: Int, val money: Int, val time: Long)
class GiftTx(val roomId: Int, val fromId: Int, val toId: Int, val giftId: String, val num: Int, val money: Int, val time: Long)
class UserGuard(val userId: Int, val liverId: Int, var guardId: Int, var expireDate: Long, var spent: Int)
class Grab(val userId: Int, val money: Double, val time: Long)
class Packet(
    val id: Int, val roomId: Int, val userId: Int, val creationTime: Long, val money: Double, val num: Int,
    val type: Int, val timeType: Int, val info: String, val grabs: MutableList<Grab> = ArrayList()
) {
    val left: Double get() = money - grabs.sumOf { it.money }
    val leftNum: Int get() = num - grabs.size
}

class State(val seed: Seed) {
    private var seq = 10000
    fun nextId() = ++seq
    val now: Long get() = Server.clock()

    val users = LinkedHashMap<Int, User>()
    val tokens = HashMap<String, Int>()
    val follows = LinkedHashSet<Pair<Int, Int>>() // follower -> followee
    val videos = ArrayList<Video>()
    val videoLikes = HashSet<Pair<Int, Int>>() // user, video
    val likeTimes = HashMap<Pair<Int, Int>, Long>() // user, video -> when liked
    val comments = ArrayList<Comment>()
    val commentLikes = HashSet<Pair<Int, Int>>() // user, comment
    val rewards = ArrayList<Reward>()
    val reports = ArrayList<Report>()
    val signIns = HashSet<Pair<Int, LocalDate>>()
    val sysTids = ArrayList<SysTid>()
    val files = HashMap<String, ByteArray>()
    val uploadTokens = HashMap<String, Int>() // upload token -> user
    val payOrders = LinkedHashMap<String, PayOrder>() // payNo -> order (PayRoutes)
    val audioCollect = LinkedHashSet<Pair<Int, Int>>() // user, audio
    val rooms = ArrayList<Room>()
    val roomGoods = HashMap<Int, LinkedHashSet<Int>>() // room -> goods
    val paid = HashSet<Pair<Int, Int>>() // room, user (pay rooms and passed password rooms)
    val admins = HashMap<Int, LinkedHashSet<Int>>() // room owner -> admins
    val handles = HashMap<Int, HashMap<Int, Int>>() // room -> user -> 1 muted / 2 kicked
    val giftTxs = ArrayList<GiftTx>()
    val userGuards = ArrayList<UserGuard>()
    val packets = ArrayList<Packet>()

    init {
        val t = now
        seed.users.forEach { users[it.id] = it }
        seed.follows.forEach { follows += it[0] to it[1] }
        seed.videos.forEachIndexed { i, v -> if (v.creationTime == 0L) v.creationTime = t - (seed.videos.size - i) * 3_600_000L; videos += v }
        seed.comments.forEach { if (it.creationTime == 0L) it.creationTime = t - 60_000; comments += it }
        seed.rooms.forEach { if (it.creationTime == 0L) it.creationTime = t - 600_000; rooms += it }
        users.values.forEach { notify(it.id, "系统通知", seed.welcome) }
    }

    // Users and tokens
    fun user(id: Any?): User = id.toString().removePrefix("u").toIntOrNull()?.let { users[it] } ?: fail("用户不存在")

    fun login(name: String): Map<String, String> {
        val u = users.values.firstOrNull { it.name == name || it.phone == name || it.id.toString() == name }
            ?: User(nextId(), name, "", "${Server.baseUrl}files/head-$name.png", diamond = seed.newUserDiamond, goodNumber = "$seq").also {
                users[it.id] = it
                notify(it.id, "系统通知", seed.welcome)
            }
        val token = UUID.randomUUID().toString()
        tokens[token] = u.id
        return mapOf("tokenName" to Server.TOKEN_NAME, "tokenValue" to token)
    }

    fun follows(a: User?, b: User) = a != null && (a.id to b.id) in follows
    fun flag(b: Boolean) = if (b) 1 else 0

    /** Takes diamonds from u; fails when u has too few. */
    fun spend(u: User, amount: Number) {
        val a = amount.toDouble()
        if (a <= 0) fail("金额不正确")
        if (u.diamond < a) fail("钻石余额不足，请充值")
        u.diamond = round2(u.diamond - a)
        u.spent = round2(u.spent + a)
    }

    fun round2(d: Double) = Math.round(d * 100) / 100.0

    fun notify(userId: Int, title: String, content: String) {
        sysTids += SysTid(nextId(), userId, title, content, 2, now)
    }

    // Days
    fun day(t: Long = now): LocalDate = Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate()
    fun startOf(d: LocalDate) = d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    fun monday(): LocalDate = day().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    // Lookups
    fun video(id: Any?): Video = videos.firstOrNull { it.id.toString() == id.toString() && it.delFlag == 0 } ?: fail("视频不存在")
    fun room(id: Any?): Room = rooms.firstOrNull { it.id.toString() == id.toString() } ?: fail("直播间不存在")
    fun openRoom(id: Any?): Room = room(id).also { if (it.state != 1) fail("直播已结束") }
    fun openRoomOf(u: User): Room? = rooms.lastOrNull { it.userId == u.id && it.state == 1 }
    fun activeGuard(userId: Int, liverId: Int) = userGuards.firstOrNull { it.userId == userId && it.liverId == liverId && it.expireDate > now }
    fun channelExists(id: Int?, type: Int) = seed.channels.any { it.id == id && it.type == type }

    // Beans (field names as the app's bean classes have them)
    fun userBean(u: User, viewer: User?) = mapOf(
        "id" to "${u.id}", "headImg" to u.headImg, "name" to u.name, "sex" to u.sex, "goodNumber" to u.goodNumber,
        "grade" to u.grade, "attention" to follows.count { it.first == u.id }, "fans" to follows.count { it.second == u.id },
        "diamond" to u.diamond, "userSig" to "sig-${u.id}", "isFans" to flag(follows(viewer, u)),
        "phone" to u.phone, "personalized" to u.personalized
    )

    fun videoBean(v: Video, viewer: User?) = mapOf(
        "id" to v.id, "userId" to v.userId, "text" to v.text, "img" to v.img, "url" to v.url, "area" to v.area,
        "spread" to v.spread, "goods" to v.goods, "creationTime" to v.creationTime, "auditTime" to v.creationTime,
        "likeNum" to videoLikes.count { it.second == v.id }, "money" to v.money, "delFlag" to v.delFlag,
        "playNumber" to v.playNumber, "videoLike" to flag(viewer != null && (viewer.id to v.id) in videoLikes),
        "channelId" to v.channelId
    )

    fun commentUserBean(u: User) = mapOf(
        "id" to u.id, "phone" to u.phone, "headImg" to u.headImg, "name" to u.name, "sex" to "${u.sex}",
        "isVip" to "0", "isVerseval" to "0", "goodNumber" to u.goodNumber
    )

    fun commentBean(c: Comment, viewer: User?) = mapOf(
        "id" to c.id, "userId" to c.userId, "videoId" to c.videoId, "commentId" to c.commentId, "commentsId" to c.commentsId,
        "text" to c.text, "second" to "", "creationTime" to c.creationTime,
        "likeNum" to commentLikes.count { it.second == c.id }, "isLike" to flag(viewer != null && (viewer.id to c.id) in commentLikes)
    )

    fun roomBean(r: Room, distance: Double? = null): Map<String, Any?> {
        val owner = users[r.userId]
        return mapOf(
            "area" to r.area, "channelId" to r.channelId, "closeTime" to r.closeTime, "creationTime" to r.creationTime,
            "distance" to distance, "goods" to r.goods, "id" to r.id, "img" to r.img, "latitude" to r.latitude,
            "longitude" to r.longitude, "masonry" to r.masonry, "name" to r.name, "password" to null,
            "roomType" to r.roomType, "state" to r.state, "userId" to r.userId, "userName" to owner?.name,
            "headImg" to owner?.headImg, "push" to r.push, "pull" to r.pull, "number" to r.number
        )
    }

    fun goodsBean(g: Goods) = mapOf("id" to g.id, "name" to g.name, "avatar" to g.avatar, "price" to g.price)

    /** Ranking of givers (VideoRewardBean): sums per user, highest first. */
    fun ranking(gifts: List<Pair<Int, Int>>) = gifts.groupBy({ it.first }, { it.second }).map { (id, m) -> id to m.sum() }
        .sortedByDescending { it.second }.mapNotNull { (id, money) ->
            users[id]?.let { mapOf("sex" to it.sex, "headImg" to it.headImg, "money" to money, "grade" to it.grade, "name" to it.name, "userId" to it.id) }
        }
}

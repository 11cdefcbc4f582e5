// Stand-in backend (see Server.kt): uploads (images, videos, the cloud-storage upload), publishing videos, music, my goods.
package com.obtarel.server

/** Keeps the part "file" under a new name; answers its URL on this server. */
private fun State.store(r: Req, prefix: String, name: String? = null): String {
    r.user
    val file = r.files["file"] ?: fail("缺少文件")
    val key = name ?: "$prefix-${nextId()}.${file.fileName.substringAfterLast('.', "bin")}"
    files[key] = file.bytes
    return "${Server.baseUrl}files/$key"
}

private fun State.audioBean(a: Audio, viewer: User?) = mapOf(
    "id" to a.id, "name" to a.name, "author" to a.author, "url" to a.url,
    "collect" to flag(viewer != null && (viewer.id to a.id) in audioCollect)
)

internal fun publishRoutes() {
    route("upload/image") { r -> store(r, "img") }

    route("upload/video") { r -> store(r, "video") }

    // Cloud-storage upload: a token from User/getQnToken, then POST qiniu/upload (multipart: token, key, file) -> {key, hash}
    route("User/getQnToken") { r -> "up-${java.util.UUID.randomUUID()}".also { uploadTokens[it] = r.user.id } }

    route("qiniu/upload") { r ->
        val file = r.files["file"] ?: fail("缺少文件")
        // This only checks that User/getQnToken issued the token, whereas the real Qiniu upload
        // verifies a signed upload token.
        if (uploadTokens[r.str("token")] == null) fail("上传凭证无效", 401)
        // When no key is sent, Qiniu by default names the file by its content hash, but this stub
        // names it video-<id>.<extension>.
        val key = r.opt("key") ?: "video-${nextId()}.${file.fileName.substringAfterLast('.', "bin")}"
        files[key] = file.bytes
        // Qiniu's hash is the file's etag, which is built on SHA-1, but here it is the hex of
        // Java's contentHashCode of the bytes.
        mapOf("key" to key, "hash" to Integer.toHexString(file.bytes.contentHashCode()))
    }

    route("Video/findSpread") { seed.spreadPrice }

    route("SmGoods/myGoods") { r -> seed.goods.filter { it.userId == r.user.id }.map { goodsBean(it) } }

    // Publish: 200 = published; a promoted video (spread "1") costs spreadPrice diamonds, 300 + {payNo, money} when short
    route("Video/addVideo") { r ->
        val me = r.user
        val text = r.str("text")
        if (seed.keywords.any { text.contains(it) }) fail("标题包含敏感词")
        val channel = r.int("channelId")
        if (!channelExists(channel, 2)) fail("视频分类不存在")
        val goods = r.opt("goods")?.split(',')?.filter { it.isNotBlank() }
        goods?.forEach { id -> if (seed.goods.none { it.id.toString() == id.trim() && it.userId == me.id }) fail("商品不存在") }
        val spread = if (r.opt("spread") == "1") "1" else "0"
        if (spread == "1") {
            if (me.diamond < seed.spreadPrice) fail("钻石余额不足", 300, mapOf("payNo" to "P${nextId()}", "money" to "${seed.spreadPrice}"))
            spend(me, seed.spreadPrice)
        }
        val v = Video(nextId(), me.id, text, r.opt("img"), r.str("url"), r.opt("area") ?: "", spread,
            goods?.joinToString(",")?.ifEmpty { null }, channel, now)
        videos += v
        notify(me.id, "发布成功", "你的视频《$text》已发布")
        v.id
    }

    // Music
    route("Audio/findHotAudio") { r -> seed.audios.sortedByDescending { it.uses }.map { audioBean(it, r.me) } }

    route("Audio/findCollectAudio") { r ->
        val me = r.user
        audioCollect.filter { it.first == me.id }.mapNotNull { c -> seed.audios.firstOrNull { it.id == c.second } }.map { audioBean(it, me) }
    }

    route("Audio/findAudioText") { r ->
        val text = r.opt("text") ?: ""
        seed.audios.filter { it.name.contains(text, true) || it.author.contains(text, true) }.map { audioBean(it, r.me) }
    }

    route("Audio/collectAudio") { r ->
        val a = seed.audios.firstOrNull { it.id.toString() == r.str("id") } ?: fail("音乐不存在")
        val key = r.user.id to a.id
        if (!audioCollect.remove(key)) audioCollect += key
        flag(key in audioCollect)
    }

    route("Audio/useAudio") { r -> (seed.audios.firstOrNull { it.id.toString() == r.str("id") } ?: fail("音乐不存在")).uses++; null }
}

// Stand-in for the app's backend: an in-memory HTTP server (JDK HttpServer + Gson) run in-process by the tests and the launcher.
package com.obtarel.server

/*
 * API
 *   Server.start(port = 0): Int   starts on 127.0.0.1 (0 = a free port), loads the seed, returns the port
 *   Server.stop()                 stops it
 *   Server.baseUrl                "http://127.0.0.1:<port>/"
 *   Server.reset()                drops all state and loads the seed again; the IM stand-in gets the users' profiles and the open movie rooms' groups
 *   Server.login(name)            {tokenName, tokenValue} for the user with that name, phone or id (what the H5 login page hands to userLogin)
 *   Server.locked { ... }         reads or changes the state (State) under the server's lock: user("alice").diamond, videos, rooms, ...
 *   Server.clock                  the server's time; tests move it (delayed red packets open after 3 min, guards expire)
 *   main(args)                    runs it on port args[0] (default 8099) until killed
 *
 * HTTP
 *   Every route is POST <path> with form fields (urlencoded, or multipart with a part "file"); query parameters count too.
 *   Answer: {code, msg, data}; 200 = success. 401 "未登录" when a route needs a user and the token is missing or unknown.
 *   The token travels in the header named by tokenName ("token").
 *   POST User/login (name | phone | id) issues {tokenName, tokenValue}; an unknown name makes a new user (the H5 page's sign-up).
 *   Uploads: POST upload/image | upload/video (part "file") answer the file's URL here; the cloud-storage upload is
 *   User/getQnToken, then POST qiniu/upload (multipart: token, key, file) -> {key, hash}.
 *   GET files/<name> serves uploaded files (and a small PNG for any other image name, the seed's pictures,
 *   a second of silence for any other .mp3, the seed's music, and an MP4 without frames for any other .mp4).
 *
 * Seed: stubs/server/seed.json (relative to the working directory, the project dir under Maven; -Dserver.seed=FILE
 * to change it); "{base}" in it becomes the server's address.
 */

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

/** An answer other than 200: code, msg and (sometimes) data. */
class Fail(val code: Int, msg: String, val data: Any? = null) : RuntimeException(msg)

fun fail(msg: String, code: Int = 500, data: Any? = null): Nothing = throw Fail(code, msg, data)

class Upload(val fileName: String, val bytes: ByteArray)

/** One request: its form fields, uploaded parts and the user its token names. */
class Req(val path: String, val form: Map<String, String>, val files: Map<String, Upload>, private val s: State, private val token: String?) {
    val me: User? get() = token?.let { s.tokens[it] }?.let { s.users[it] }
    val user: User get() = me ?: fail("未登录", 401)
    fun opt(key: String): String? = form[key]?.takeIf { it.isNotEmpty() }
    fun str(key: String): String = opt(key) ?: fail("缺少参数$key")
    fun int(key: String): Int = str(key).toDoubleOrNull()?.toInt() ?: fail("参数${key}不正确")
    fun int(key: String, def: Int): Int = opt(key)?.toDoubleOrNull()?.toInt() ?: def
    fun double(key: String): Double? = opt(key)?.toDoubleOrNull()

    /** The page pageNo (from 1) of pageSize items. */
    fun <T> page(list: List<T>): List<T> {
        val size = int("pageSize", 10).coerceAtLeast(1)
        val from = (int("pageNo", 1).coerceAtLeast(1) - 1) * size
        return if (from >= list.size) emptyList() else list.subList(from, minOf(list.size, from + size))
    }
}

typealias Handler = State.(Req) -> Any?

object Server {
    const val TOKEN_NAME = "token"

    val gson = GsonBuilder().serializeNulls().create()
    var clock: () -> Long = { System.currentTimeMillis() }
    var port = 0
        private set
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    lateinit var state: State
        private set

    private var http: HttpServer? = null
    internal val routes = HashMap<String, Handler>()

    init {
        userRoutes()
        videoRoutes()
        messageRoutes()
        liveRoutes()
        publishRoutes()
        payRoutes()
    }

    @Synchronized
    fun start(port: Int = 0): Int {
        stop()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange(it) }
        server.start()
        http = server
        this.port = server.address.port
        reset()
        return this.port
    }

    @Synchronized
    fun stop() {
        http?.stop(0)
        http = null
    }

    @Synchronized
    fun reset() {
        val file = File(System.getProperty("server.seed") ?: "stubs/server/seed.json")
        val text = file.readText().replace("{base}", baseUrl.trimEnd('/'))
        state = State(gson.fromJson(text, Seed::class.java))
        state.openIm()
    }

    /**
     * The platform's IM service as it stands before any phone starts (through the IM stand-in): each user's
     * profile from earlier logins, and the IM groups of the open movie rooms.
     */
    private fun State.openIm() {
        val im = V2TIMManager.getInstance()
        users.values.forEach {
            im.login("u${it.id}", "sig", null)
            im.setSelfInfo(V2TIMUserFullInfo().apply { setNickname(it.name); setFaceUrl(it.headImg) }, null)
            im.logout(null)
        }
        rooms.filter { it.state == 1 && it.roomType == 5 }.forEach {
            im.login("u${it.userId}", "sig", null)
            im.createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, "${it.id}", "${it.id}", null)
            im.logout(null)
        }
    }

    fun login(name: String): Map<String, String> = locked { login(name) }

    @Synchronized
    fun <T> locked(block: State.() -> T): T = state.block()

    private fun exchange(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            if (ex.requestMethod == "GET" && path.startsWith("files/")) return serveFile(ex, path.removePrefix("files/"))
            val body = ex.requestBody.readBytes()
            val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val form = HashMap(parseForm(ex.requestURI.rawQuery ?: ""))
            val files = HashMap<String, Upload>()
            when {
                type.startsWith("multipart/") -> parseMultipart(body, type.substringAfter("boundary=").trim('"'), form, files)
                else -> form.putAll(parseForm(String(body, Charsets.UTF_8)))
            }
            val answer = synchronized(this) {
                val req = Req(path, form, files, state, ex.requestHeaders.getFirst(TOKEN_NAME))
                try {
                    val handler = routes[path] ?: fail("接口不存在: $path", 404)
                    Envelope(200, "success", state.handler(req))
                } catch (f: Fail) {
                    Envelope(f.code, f.message ?: "", f.data)
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).toByteArray())
        } catch (e: Exception) {
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(Envelope(500, e.toString(), null)).toByteArray())
        }
    }

    private class Envelope(val code: Int, val msg: String, val data: Any?)

    private fun serveFile(ex: HttpExchange, name: String) {
        val bytes = synchronized(this) { state.files[name] }
            ?: when (name.substringAfterLast('.').lowercase()) {
                "png", "jpg", "jpeg", "gif", "webp" -> placeholder
                "mp3" -> silence
                "mp4" -> emptyMovie
                else -> null
            }
        if (bytes == null) send(ex, 404, "text/plain", "not found".toByteArray())
        else send(ex, 200, java.net.URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream", bytes)
    }

    private val placeholder by lazy {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).apply {
            for (x in 0 until 8) for (y in 0 until 8) setRGB(x, y, 0xB0B0B0)
        }, "png", out)
        out.toByteArray()
    }

    /** The seed's videos: an MP4 with only its file-type box (no frames; the players here draw none). */
    private val emptyMovie = byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isommp41".toByteArray()

    /** The seed's music: a second of silence (8 kHz, 8 bit, WAV) for each song. */
    private val silence by lazy {
        val out = ByteArrayOutputStream()
        val format = javax.sound.sampled.AudioFormat(8000f, 8, 1, true, false)
        javax.sound.sampled.AudioSystem.write(javax.sound.sampled.AudioInputStream(java.io.ByteArrayInputStream(ByteArray(8000)), format, 8000),
            javax.sound.sampled.AudioFileFormat.Type.WAVE, out)
        out.toByteArray()
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** Multipart body: text parts go to form, parts with a file name to files (by part name). */
    private fun parseMultipart(body: ByteArray, boundary: String, form: MutableMap<String, String>, files: MutableMap<String, Upload>) {
        val latin = String(body, Charsets.ISO_8859_1)
        for (part in latin.split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            if (head.isEmpty()) continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val disposition = String(head.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            if (fileName == null) form[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            else files[name] = Upload(fileName, content.toByteArray(Charsets.ISO_8859_1))
        }
    }
}

internal fun route(path: String, handler: Handler) {
    Server.routes[path] = handler
}

fun main(args: Array<String>) {
    val port = Server.start(args.firstOrNull()?.toInt() ?: 8099)
    println("server on http://127.0.0.1:$port/")
    Thread.currentThread().join()
}

/*
 * Posts a multipart form with token, key and the file to the backend's upload route,
 * asynchronously, through one shared OkHttp client. The file part streams through ProgressBody,
 * which reports progress and checks isCancel between chunks; an exception thrown there fails the
 * call. The reply JSON is read on OkHttp's thread and turned into a Result. Every callback,
 * progress included, is posted to the main looper.
 */
package com.obtarel.livelibrary.http

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import com.obtarel.library_common.constant.AppConstant
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import java.io.File
import java.io.IOException

/**
 * Uploads a file to the cloud storage (the backend's qiniu/upload route) with an upload token;
 * callbacks run on the main thread, onSuccess with the stored key.
 */
object QiniuService {

    /** Where stored keys are served. */
    val domain: String get() = AppConstant.APP_HOST + "files/"

    private val client by lazy { OkHttpClient() }
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun put(
        filePath: String,
        key: String,
        token: String,
        onProgress: (Double) -> Unit,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        isCancel: () -> Boolean
    ) {
        val file = File(filePath)
        // A missing path or a directory fails at once, synchronously on the caller's thread,
        // before any request is made.
        if (!file.isFile) {
            onError("文件不存在")
            return
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("token", token)
            .addFormDataPart("key", key)
            .addFormDataPart("file", file.name, ProgressBody(file, onProgress, isCancel))
            .build()
        val request = Request.Builder().url(AppConstant.APP_HOST + "qiniu/upload").post(body).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A cancel thrown from ProgressBody arrives here as an IOException. isCancel tells
                // it apart so that the cancelled message is reported instead of the exception
                // text.
                handler.post { onError(if (isCancel()) "已取消" else e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    val json = JsonParser.parseString(response.body?.string() ?: "").asJsonObject
                    // Success needs code 200 and data.key. For example,
                    // {"code":200,"data":{"key":"a.jpg"}} yields "a.jpg". Any other code yields
                    // msg or the generic failure text.
                    if (json.get("code")?.asInt == 200) Result.success(json.getAsJsonObject("data").get("key").asString)
                    else Result.failure(IOException(json.get("msg")?.asString ?: "上传失败"))
                } catch (e: Exception) {
                    // A body that is not JSON, or a 200 reply without data.key, ends here and
                    // reports the HTTP status.
                    Result.failure(IOException("上传失败：HTTP ${response.code}"))
                }
                handler.post {
                    result.onSuccess(onSuccess).onFailure { onError(it.message ?: "上传失败") }
                }
            }
        })
    }

    /** Writes the file in chunks, reporting the part sent (0..1) and stopping when cancelled. */
    private class ProgressBody(val file: File, val onProgress: (Double) -> Unit, val isCancel: () -> Boolean) : RequestBody() {
        override fun contentType(): MediaType = "application/octet-stream".toMediaType()

        /**
         * A known length lets OkHttp state the part's size instead of streaming it without a
         * length.
         */
        override fun contentLength(): Long = file.length()

        override fun writeTo(sink: BufferedSink) {
            // coerceAtLeast(1) avoids dividing by zero for an empty file. An empty file reports no
            // progress, because the first read returns -1.
            val total = contentLength().coerceAtLeast(1)
            var sent = 0L
            file.inputStream().use { input ->
                val buf = ByteArray(8192)
                while (true) {
                    if (isCancel()) throw IOException("canceled")
                    val n = input.read(buf)
                    if (n < 0) break
                    sink.write(buf, 0, n)
                    sent += n
                    // Example: a 20000-byte file reports 0.4096, then 0.8192, then 1.0.
                    val part = sent.toDouble() / total
                    handler.post { onProgress(part) }
                }
            }
        }
    }
}

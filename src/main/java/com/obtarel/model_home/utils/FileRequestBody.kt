/*
 * Wraps another OkHttp request body, passing its type and length through, and reports upload
 * progress. writeTo pushes the wrapped body through a buffered SimpleSink, and each write there
 * adds to bytesWritten and calls onProgress.
 */
package com.obtarel.model_home.utils

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.io.IOException

class FileRequestBody(val source: RequestBody, val onProgress: (Long, Long) -> Unit) :
    RequestBody() {

    var bytesWritten = 0L

    override fun contentType(): MediaType? {
        return source.contentType()
    }

    override fun contentLength(): Long {
        return source.contentLength()
    }

    override fun writeTo(sink: BufferedSink) {
        try {
            // Reset so that a body written again, as on a retry, counts from zero.
            bytesWritten = 0L
            val bufferSink: BufferedSink = SimpleSink(sink, contentLength()).buffer()
            source.writeTo(bufferSink)
            // Without this flush the last buffered chunk would not reach SimpleSink, so it would
            // be neither sent nor reported.
            bufferSink.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            // The client must see the failure, or it sends a truncated body as complete.
            throw e
        }
    }

    private inner class SimpleSink(sink: BufferedSink, val contentLength: Long) :
        ForwardingSink(sink) {
        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            // reports (total length, bytes written so far)
            onProgress(contentLength, bytesWritten)
        }
    }
}

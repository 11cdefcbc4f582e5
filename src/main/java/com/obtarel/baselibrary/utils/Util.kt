/*
 * Groups stateless helpers: lenient integer parsing, HTTP reads of a URL's length or body, stream
 * and file-range reads into byte arrays, PNG encoding of bitmaps, and thumbnail decoding.
 * getHtmlByteArray hands its response stream to inputStreamToByte, and the other helpers stand
 * alone. Errors are logged or printed and become null or a default value rather than being
 * rethrown. The one exception is the JUnit Assert precondition in extractThumbNail, which throws
 * an AssertionError.
 */
package com.obtarel.baselibrary.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import org.junit.Assert
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

object Util {
    private const val TAG = "Util"
    /**
     * Pixel-count ceiling (2,764,800) that the sampled decode in extractThumbNail must not exceed.
     */
    private const val MAX_DECODE_PICTURE_SIZE = 1920 * 1440

    /**
     * Returns def for an empty string or any text toInt rejects, e.g. "12a" or "99999999999"; "42"
     * gives 42.
     */
    fun parseInt(string: String, def: Int): Int {
        var value = def
        try {
            if (string.isNotEmpty()) {
                value = string.toInt()
            }
        } catch (e: Exception) {
        }
        return value
    }

    /**
     * Returns the Content-Length header without checking the status code, which is -1 when the
     * server sends none. It returns null only on a malformed URL or an I/O error.
     */
    fun getHtmlLength(url: String): Int? {
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            return conn.contentLength
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun getHtmlByteArray(url: String): ByteArray? {
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            // Only a 200 response is read; any other status falls through to null.
            if (conn.responseCode == 200) {
                val inputStream = conn.inputStream
                return inputStreamToByte(inputStream!!)
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun inputStreamToByte(inStream: InputStream): ByteArray? {
        try {
            val outStream = ByteArrayOutputStream()
            // Copies one byte per read() until end of stream (-1); the caller's stream is left
            // open.
            do {
                val data = inStream.read()
                if (-1 == data) {
                    break
                }
                outStream.write(data)
            } while (true)
            val outByte = outStream.toByteArray()
            outStream.close()
            return outByte
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    fun readFromFile(fileName: String?, offset: Long, len: Int): ByteArray? {
        if (fileName == null) {
            return null
        }
        val file = File(fileName)
        if (!file.exists()) {
            Log.i(TAG, "readFromFile: file not found")
            return null
        }
        var len = len
        // -1 stands for the file's full length.
        if (len == -1) {
            len = file.length().toInt()
        }
        Log.d(TAG, "readFromFile : offset = $offset len = $len offset + len = ${offset + len}")
        if (offset < 0) {
            Log.e(TAG, "readFromFile invalid offset:$offset")
            return null
        }
        if (len <= 0) {
            Log.e(TAG, "readFromFile invalid len:$len")
            return null
        }
        // Rejects ranges that run past the end, e.g. offset 10 with len 20 on a 25-byte file.
        if (offset + len > file.length().toInt()) {
            Log.e(TAG, "readFromFile invalid file len:" + file.length())
            return null
        }
        var b: ByteArray? = null
        try {
            val raf = RandomAccessFile(fileName, "r")
            b = ByteArray(len)
            // Reads exactly len bytes starting at offset; readFully throws if fewer remain, and
            // the catch below logs it.
            raf.seek(offset)
            raf.readFully(b)
            raf.close()
        } catch (e: Exception) {
            Log.e(TAG, "readFromFile : errMsg = " + e.message)
            e.printStackTrace()
        }

        return b
    }

    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // The bitmap can be recycled here because its pixels are already encoded into output.
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 按指定宽高解码并缩放图片，crop 为 true 时居中裁剪到目标尺寸
     */
    fun extractThumbNail(path: String, height: Int, width: Int, crop: Boolean): Bitmap? {
        Assert.assertTrue((path != "") && height > 0 && width > 0)
        var bitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        try {
            // This first pass only fills outWidth and outHeight with the source size; no pixels
            // are allocated.
            options.inJustDecodeBounds = true
            val oldbmp = BitmapFactory.decodeFile(path, options)
            oldbmp?.recycle()

            Log.d(TAG, "extractThumbNail: round=${width}x$height, crop=$crop")
            // Ratios of source size to target size. For example, a 4000x2000 source with a 400x400
            // target gives beX 10 and beY 5.
            val beX = (options.outWidth * 1.0) / width
            val beY = (options.outHeight * 1.0) / height
            Log.d(TAG, "extractThumbNail: extract beX = $beX, beY = $beY")
            // With crop the smaller ratio is used, so the sampled image still covers the target;
            // without crop the larger one is used, so it fits inside. In the example, crop gives a
            // sample size of 5.
            options.inSampleSize = (if (crop) { if (beX > beY) beY else beX } else { if (beX < beY) beY else beX }).toInt()
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1
            }

            // Raises the sample size until outHeight*outWidth/inSampleSize is at most the ceiling.
            // In the example, 8,000,000/5 is 1,600,000, so 5 stays.
            while (options.outHeight * options.outWidth / options.inSampleSize > MAX_DECODE_PICTURE_SIZE) {
                options.inSampleSize++
            }
            var nw: Int
            var nh: Int
            // Pins one side to the target and keeps the aspect ratio for the other. In the example
            // with crop, height becomes 400 and width becomes 4000*400/2000 = 800.
            val scale = if (crop) { (beX >= beY) } else { (beX <= beY) }
            if (scale) {
                nh = height
                nw = (options.outWidth * 1.0 * nh / options.outHeight).toInt()
            } else {
                nw = width
                nh = (options.outHeight * 1.0 * nw / options.outWidth).toInt()
            }

            options.inJustDecodeBounds = false
            Log.i(TAG, "bitmap required size=${nw}x$nh, orig=${options.outWidth}x${options.outHeight}, sample=${options.inSampleSize}")
            // This second pass decodes real pixels, downsampled by inSampleSize.
            var bm = BitmapFactory.decodeFile(path, options)

            if (bm == null) {
                Log.e(TAG, "bitmap decode failed")
                return null
            }

            Log.i(TAG, "bitmap decoded size=${bm.width}x${bm.height}")
            // Both calls hand back bm itself when the size already fits; that one is kept, not recycled
            var scale1 = Bitmap.createScaledBitmap(bm, nw, nh, true)
            if (scale1 != null && scale1 !== bm) {
                bm.recycle()
                bm = scale1
            }

            if (crop) {
                // Infix shr binds after subtraction, so this is (800 - 400) >> 1 = 200 in the
                // example, which centres the crop window; cropY is 0 there.
                val cropX = bm.width - width shr 1
                val cropY = bm.height - height shr 1

                scale1 = Bitmap.createBitmap(bm, cropX, cropY, width, height)
                if (scale1 != null && scale1 !== bm) {
                    bm.recycle()
                    bm = scale1
                    Log.i(TAG, "bitmap croped size=${bm!!.width}x${bm.height}")
                }
            }

            bitmap = bm
        } catch (e: OutOfMemoryError) {
            Log.e(TAG, "decode bitmap failed: " + e.message)
        }

        return bitmap
    }
}

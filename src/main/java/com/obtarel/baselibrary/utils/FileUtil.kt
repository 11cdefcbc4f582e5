/*
 * Provides Android file helpers: building video paths under configured directories, creating
 * files, reading files as Base64, resolving MIME types, registering files with the media store,
 * and saving downloaded data to disk. The async variants share one single-thread executor, so
 * queued Base64 reads and video saves run one at a time in submission order, and their callbacks
 * run on that worker thread. The media-store helpers first pass a path through asProvideableFile,
 * which drops empty, missing, zero-length or data-directory paths. writeResponseToDisk and
 * downloadFile copy streams in BUFFER_SIZE chunks on the calling thread and report through
 * optional success, error and progress callbacks.
 */
package com.obtarel.baselibrary.utils

import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.webkit.MimeTypeMap
import android.content.Context

import com.obtarel.baselibrary.BaseApp
import com.obtarel.baselibrary.Config
import com.google.common.io.Files

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * 文件操作类
 */
object FileUtil {

    /**
     * Chunk size in bytes for the stream copies in writeResponseToDisk and downloadFile.
     */
    private const val BUFFER_SIZE = 8192

    /**
     * Created on first use and shared by file2Base64Async and saveVideoFileToLocalAsync; with one
     * thread, a long download delays any queued Base64 read until it ends.
     */
    private val mFileExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    /**
     * Resolved once, on first access; below API level N it stays null, so isInDataDir then reports
     * false for every path.
     */
    private val mDataDirPath: String? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            BaseApp.instance.dataDir.absolutePath
        } else null
    }

    val xiaomiThumbPath: String
        get() {
            val sdCard = Environment.getExternalStorageDirectory()
            return sdCard.path + "/DCIM/Camera"
        }

    val huaweiThumbPath: String
        get() {
            val sdCard = Environment.getExternalStorageDirectory()
            return sdCard.path + "/DCIM/Camera"
        }

    val otherThumbPath: String
        get() {
            val sdCard = Environment.getExternalStorageDirectory()
            return sdCard.path + "/DCIM"
        }

    /**
     * Chooses by an exact, case-sensitive match on Build.BOARD; both board-specific getters return
     * DCIM/Camera, and any other board gets DCIM itself.
     */
    val thumbPath: String
        get() {
            return when {
                Build.BOARD.equals("xiaomi") -> {
                    xiaomiThumbPath
                }

                Build.BOARD.equals("Huawei") -> {
                    huaweiThumbPath
                }

                else -> {
                    otherThumbPath
                }
            }
        }

    /**
     * 获取应用存储视频路径
     */
    fun generateVideoPath(videoName: String): String {
        // The name is appended as given, so a name containing slashes produces nested
        // subdirectories.
        return Config.DIR_VIDEO + "/" + videoName
    }

    /**
     * 获取应用缓存视频路径
     */
    fun generateVideoCachePath(videoName: String): String {
        return Config.CACHE_VIDEO + "/" + videoName
    }


    /**
     * 创建文件
     */
    @Throws(IOException::class)
    fun createFile(path: String): File {
        val file = File(path)
        // An existing file is returned untouched rather than truncated.
        if (!file.exists()) {
            // Parent directories are made first because createNewFile fails when the parent is
            // absent.
            file.parentFile?.run {
                if (!exists()) mkdirs()
            }
            file.createNewFile()
        }
        return file;
    }

    @Throws(IOException::class)
    fun saveImageToThumb(context: Context, name: String, mimeType: String, data: ByteArray) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
        // From Android Q the location is set with RELATIVE_PATH; older versions put the file's
        // path inside the DCIM directory in the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/")
        } else {
            val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            values.put(MediaStore.Images.Media.DATA, File(file, name).path)
        }

        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        val contentResolver = context.contentResolver
        // insert returns null when no row can be created, and openOutputStream may return null; in
        // either case the bytes are not written and nothing is reported.
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let {
            contentResolver.openOutputStream(it)?.run {
                write(data)
                flush()
                close()
            }
        }
    }

    /**
     * Reads the whole file into memory in 256-byte chunks and encodes it with Base64.DEFAULT,
     * which inserts line breaks; a missing path throws from the FileInputStream constructor.
     */
    fun file2Base64(path: String): String {
        val fis = FileInputStream(path)
        val buffer = ByteArray(256)
        val bos = ByteArrayOutputStream()
        var len: Int = fis.read(buffer, 0, 256)

        // read returns -1 at end of stream, which ends the loop.
        while (len > 0) {
            bos.write(buffer, 0, len)
            len = fis.read(buffer, 0, 256)
        }
        fis.close()
        bos.close()
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)
    }

    /**
     * If file2Base64 throws on the worker thread, onSuccess is never called and the caller gets no
     * error.
     */
    fun file2Base64Async(path: String, onSuccess: (result: String) -> Unit) {
        mFileExecutor.execute {
            val result = file2Base64(path)
            onSuccess(result)
        }
    }

    fun getMimeType(extension: String, parent: String? = null): String? {
        return asMimeType(extension, parent)
    }

    /**
     * 按扩展名查找MIME类型，查不到时以 parent/扩展名 拼接
     */
    private fun asMimeType(ext: String, parent: String? = null): String? {
        // Falls back when the platform table has no entry: ext "xyz" with parent "image" gives
        // "image/xyz"; with no parent the result is null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            ?: if (parent != null) parent + "/" + ext else null
    }

    private fun isInDataDir(path: String): Boolean {
        val dataDirPath = mDataDirPath
        // A plain string-prefix check, so the path is not normalized before comparing.
        return dataDirPath != null && path.startsWith(dataDirPath)
    }

    private fun asProvideableFile(path: String): File? {
        if (TextUtils.isEmpty(path)) return null
        val file = File(path)
        // Only a non-empty file outside the app data directory is returned; anything else yields
        // null, so the callers then do nothing.
        return if (file.exists() && file.length() != 0L && !isInDataDir(path)) {
            file
        } else {
            null
        }
    }

    fun provideImage(context: Context, dstPath: String) {
        val file = asProvideableFile(dstPath)
        if (file != null) {
            val values = ContentValues(2)
            values.put(MediaStore.Images.Media.MIME_TYPE, asMimeType(file.extension, "image"))
            // Registers the file by its path in the DATA column instead of copying its bytes.
            values.put(MediaStore.MediaColumns.DATA, dstPath)
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }
    }

    /**
     * Passes the path and resolved MIME type to MediaScannerConnection with no completion
     * listener, so this returns before scanning finishes.
     */
    fun provideVideo(context: Context, dstPath: String) {
        val file = asProvideableFile(dstPath)
        // the media store may not be given _data (Android 10+): the scanner adds the file
        if (file != null) android.media.MediaScannerConnection.scanFile(context, arrayOf(dstPath), arrayOf(asMimeType(file.extension, "video")), null)
    }

    /**
     * 保存预览视频到本地
     */
    fun saveVideoFileToLocal(videoUrl: String): String {
        // Example: a URL ending in a/b/clip.mp4 splits on slashes to clip.mp4, which is then
        // placed under Config.CACHE_VIDEO.
        return saveVideoFileToLocal(videoUrl, generateVideoCachePath(videoUrl.split("/").last()))
    }

    fun saveVideoFileToLocal(videoUrl: String, savePath: String): String {
        // Guava's Files.write replaces any existing content of the target with the bytes from
        // Util.getHtmlByteArray; exceptions propagate to the caller.
        Files.write(Util.getHtmlByteArray(videoUrl), createFile(savePath))
        return savePath
    }

    fun saveVideoFileToLocalAsync(videoUrl: String, onSuccess: (path: String) -> Unit) {
        mFileExecutor.execute {
            // An exception from the save skips onSuccess.
            onSuccess(saveVideoFileToLocal(videoUrl))
        }
    }

    /**
     * 下载数据流到本地文件
     *
     * @param response  请求响应数据
     * @param savePath  响应数据写入路径
     * @param onSuccess 下载成功回调
     * @param onError   下载失败回调
     * @param onProgress 下载进度回调
     */
    fun writeResponseToDisk(response: Response<ResponseBody>, savePath: String, onSuccess: ((message: String) -> Unit)? = null, onError: ((message: String) -> Unit)? = null, onProgress: ((progress: Int) -> Unit)? = null) {
        // The !! throws NullPointerException when the response has no body.
        val inputStream: InputStream = response.body()!!.byteStream()
        val totalBytes: Long = response.body()!!.contentLength()
        val file = File(savePath)
        if (!file.exists()) {
            file.parentFile?.let {
                if (!it.exists()) {
                    it.mkdir()
                }
            }
            try {
                file.createNewFile()
            } catch (io: IOException) {
                io.printStackTrace()
                onError?.invoke("创建文件失败！Path：$savePath")
            }
        }

        var bos: OutputStream? = null
        var current: Long = 0L
        try {
            bos = BufferedOutputStream(FileOutputStream(file))
            val data = ByteArray(BUFFER_SIZE)
            var len: Int

            while (inputStream.read(data, 0, BUFFER_SIZE).also { len = it } != -1) {
                bos.write(data, 0, len)
                current += len
                // Progress is a whole percentage recomputed after each chunk: 4096 of 16384 bytes
                // gives 4096 * 100 / 16384 = 25.
                onProgress?.invoke((current * 100 / totalBytes).toInt())
            }
            // Reached only after the stream hits its end without an IOException, and passes the
            // absolute path.
            onSuccess?.invoke(file.absolutePath)
        } catch (io: IOException) {
            io.printStackTrace()
            onError?.invoke(io.message ?: "下载失败！")
        } finally {
            // Both streams are closed whatever the outcome; close failures are only logged, so one
            // cannot stop the other from closing.
            try {
                inputStream.close()
            } catch (io: IOException) {
                io.printStackTrace()
            }

            if (bos != null) {
                try {
                    bos.close()
                } catch (io: IOException) {
                    io.printStackTrace()
                }
            }
        }

    }


    /**
     * 保存预览视频到本地文件（不在子线程调用）
     *
     * @param  videoUrl 视频URL
     * @param  onSuccess 成功回调
     * @param  onError 失败回调
     * @param  onProgress 下载进度回调
     */
    @Throws(IOException::class)
    fun saveVideoFileToLocal(videoUrl: String, onSuccess: ((message: String) -> Unit)? = null, onError: ((message: String) -> Unit)? = null, onProgress: ((progress: Int) -> Unit)? = null) {
        // Runs on the calling thread; the save path takes the last URL segment, as the
        // single-argument overload does.
        downloadFile(videoUrl, Config.CACHE_VIDEO + "/" + videoUrl.split("/").last(), onSuccess, onError,onProgress)
    }

    /**
     * 下载文件到本地文件（不在子线程调用）
     *
     * @param fileUrl 文件URL
     * @param savePath 储存路径
     * @param onSuccess 成功回调
     * @param onError 失败回调
     * @param onProgress 下载进度回调
     */
    @Throws(IOException::class)
    private fun downloadFile(fileUrl: String, savePath: String, onSuccess: ((message: String) -> Unit)? = null, onError: ((message: String) -> Unit)? = null, onProgress: ((progress: Int) -> Unit)? = null) {
        val file = File(savePath)
        val url = URL(fileUrl)
        // The connection is opened before the file is prepared, so URL and connection failures
        // throw to the caller instead of reaching onError.
        val inputStream = url.openConnection().getInputStream()

        if (!file.exists()) {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            try {
                file.createNewFile()
            } catch (io: IOException) {
                io.printStackTrace()
                onError?.invoke("创建文件失败！Path：$savePath")
            }
        }

        var bos: OutputStream? = null
        try {
            bos = BufferedOutputStream(FileOutputStream(file))
            val data = ByteArray(BUFFER_SIZE)
            var len: Int

            // Unlike writeResponseToDisk, this copy loop never calls onProgress.
            while (inputStream.read(data, 0, BUFFER_SIZE).also { len = it } != -1) {
                bos.write(data, 0, len)
            }
            onSuccess?.invoke(file.absolutePath)
        } catch (io: IOException) {
            io.printStackTrace()
            onError?.invoke(io.message ?: "下载失败！")
        } finally {
            // Both streams are closed whatever the outcome, with close failures only logged.
            try {
                inputStream.close()
            } catch (io: IOException) {
                io.printStackTrace()
            }

            if (bos != null) {
                try {
                    bos.close()
                } catch (io: IOException) {
                    io.printStackTrace()
                }
            }
        }
    }
}

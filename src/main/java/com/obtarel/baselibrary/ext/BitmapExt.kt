/*
 * Writes a bitmap to disk as a PNG and extracts a frame near the start of a video path as a
 * bitmap.
 */
package com.obtarel.baselibrary.ext

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap

fun Bitmap.savePicToLocal(path:String? =null, onSuccess:(path:String)->Unit){
    // With no path given, a timestamp-named PNG inside a screen folder in external storage is
    // used.
    val finalPath = path ?: Environment.getExternalStorageDirectory().absolutePath+"/screen" + File.separator + System.currentTimeMillis() +".png"
    try {
        val imgFile = File(finalPath)
        if (!imgFile.parentFile.exists()){
            imgFile.parentFile.mkdirs()
        }
        val fos = FileOutputStream(imgFile)
        compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.flush()
        fos.close()
        // onSuccess runs only after the stream is flushed and closed; any exception is swallowed,
        // so a failure produces no callback at all.
        onSuccess(finalPath)
    } catch (e: Exception) {
    }
}

@Throws(IOException::class)
fun String.loadVideoPreview() : Bitmap?{
    val retriever =  MediaMetadataRetriever()
    // The header map is empty because no request headers are needed; getFrameAtTime(0) asks for a
    // frame at time zero.
    retriever.setDataSource(this, HashMap())
    val  frameAtTime = retriever.getFrameAtTime(0)
    retriever.close()
    return frameAtTime
}

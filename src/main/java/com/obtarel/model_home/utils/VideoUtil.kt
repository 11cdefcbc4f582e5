/*
 * Downloads a remote video on a background thread, burns a watermark into it with the Tencent UGC
 * video editor, and reports the result path on the main thread. A task on the thread pool derives
 * a file name from the URL, downloads into a cache path, prepares the destination folder and
 * starts the editor through workInCurThread. The editor's generate listener then deletes the
 * cached download, registers the output with FileUtil.provideVideo and posts onSuccess. Editor
 * failures, and exceptions thrown while downloading or starting the edit, are posted to onError.
 */
package com.obtarel.model_home.utils

import android.os.Handler
import android.os.Looper
import com.obtarel.baselibrary.BaseApp
import com.obtarel.baselibrary.utils.FileUtil
import com.tencent.qcloud.ugckit.UGCKit
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import java.io.File
import java.util.concurrent.Executors

object VideoUtil {

    /**
     * Posting through the main looper means both callbacks reach the caller on the UI thread,
     * whichever thread the work finishes on.
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * A cached pool reuses idle threads or creates new ones, so several downloads can run at the
     * same time.
     */
    private val mDataExecutor by lazy { Executors.newCachedThreadPool() }

    /**
     * 下载视频并打上水印
     * @param  userId 用户Id
     */
    fun downloadVideoWithWaterMark(
        userId : Int = 0,
        videoUrl:String,
        onSuccess:(path:String)->Unit,
        onError:(Message:String)->Unit
    ){
        // Only configures the editor and starts generation. The outcome arrives later through the
        // listener, not as a return value.
        fun workInCurThread(input: String, output: String, success: (history: String) -> Unit, error: (msg:String) -> Unit) {
            val videoEditer = TXVideoEditer(UGCKit.getAppContext())
            videoEditer.setVideoPath(input)
            // WaterMarkUtil draws one shared view, so two downloads take turns.
            val bitmap = synchronized(WaterMarkUtil) { WaterMarkUtil.generateBitmap(userId) }
            // The watermark is placed at the top-left origin with width 1f. The height is not set
            // here.
            val rect: TXVideoEditConstants.TXRect = TXVideoEditConstants.TXRect().apply {
                this.x = 0f
                this.y = 0f
                this.width = 1f
            }
            videoEditer.setWaterMark(bitmap, rect)

            videoEditer.setVideoGenerateListener(object : TXVideoEditer.TXVideoGenerateListener {

                override fun onGenerateProgress(p0: Float) {

                }

                override fun onGenerateComplete(p0: TXVideoEditConstants.TXGenerateResult) {
                    // A retCode of 0 means success. Any other code passes the editor's descMsg to
                    // error.
                    if (p0.retCode == 0) {
                        success(output)
                    } else error(p0.descMsg)
                    // Runs after either outcome, so each editor is released once, after its
                    // callback has run.
                    videoEditer.release()
                }
            })
            // 3: 输出分辨率档位
            videoEditer.generateVideo(3, output)
        }

        mDataExecutor.execute {
            try {
                val videoFilName  = videoUrl.split("/").last()
                val videoCachePath = FileUtil.generateVideoCachePath(videoFilName)
                //下载视频到本地
                val sourceVideoPath = FileUtil.saveVideoFileToLocal(videoUrl,videoCachePath)
                //生成目标视频路径
                val destVideo = FileUtil.generateVideoPath(videoFilName)
                // the editor writes into an existing folder only
                File(destVideo).parentFile?.mkdirs()
                //视频和水印合并
                workInCurThread(
                    input = sourceVideoPath,
                    output = destVideo,
                    success = { history ->
                        //删除缓存
                        val file = File(videoCachePath)
                        if(file.exists()){//文件存在,删除缓存文件
                            // The cached download is removed only on success. After an editor
                            // error it stays in the cache.
                            file.delete()
                        }
                        //插入本地视频库
                        FileUtil.provideVideo(BaseApp.instance,history)
                        mHandler.post {
                            onSuccess(history)
                        }
                    },
                    error = { msg ->
                        mHandler.post {
                            onError(msg)
                        }
                    }
                )
            }catch (e:Exception){
                mHandler.post {
                    // A null exception message is reported as an empty string.
                    onError(e.message ?: "")
                }
            }
        }

    }
}

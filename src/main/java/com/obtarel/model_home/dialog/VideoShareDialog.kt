/*
 * Shows a bottom-anchored sharing dialog for one video. Its buttons copy a share link, open the
 * report screen, save the video, or send a link card to WeChat chat or Moments. The WeChat shares
 * build their link from the video id and run on a lazily created single-thread executor. Downloads
 * of original videos must first be approved through the view model; other videos are saved
 * straight away. Every action except the WeChat shares dismisses the dialog once it starts.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.TipOffActivity
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.VideoBean
import com.obtarel.model_home.module.share.CopyUrlUtil
import com.obtarel.model_home.utils.VideoUtil
import com.obtarel.baselibrary.utils.Util
import com.obtarel.library_pay.wechat.WXUtil
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class VideoShareDialog(val mViewModel: HomeViewModel, val mVideo: VideoBean) : BaseDralogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_video_share
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog_style_transparent
    }

    override fun setGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * Created on the first WeChat tap. With one thread, two quick taps run their fetch-and-share
     * one after the other instead of at the same time.
     */
    val mDataExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<ImageView>(R.id.dialogVideoShareClose).singleClick {
            dismiss()
        }

        mRootView.findViewById<LinearLayout>(R.id.dialogVideoShareCopyUrl).singleClick {
            copyUrl()
        }

        mRootView.findViewById<LinearLayout>(R.id.dialogVideoShareTipOff).singleClick {
            tipOff()
        }

        mRootView.findViewById<LinearLayout>(R.id.dialogVideoShareDownload).singleClick {
            downloadVideo()
        }

        // The cover image is fetched over the network, so sharing runs off the main thread
        mRootView.findViewById<LinearLayout>(R.id.dialogVideoShareWechat).singleClick {
            mDataExecutor.execute {
                // A missing or empty cover skips the fetch and passes null image bytes to the
                // share call.
                val imgByteArray = if (mVideo.img.isNullOrEmpty()) {
                    null
                } else {
                    Util.getHtmlByteArray(mVideo.img)
                }
                val idStr = mVideo.id.toString()
                WXUtil.shareToWechat(mVideo.text, "分享", "https://www.share-host.example/9.1share/index.html?type=5&id=${idStr}", imgByteArray)
            }
        }

        mRootView.findViewById<LinearLayout>(R.id.dialogVideoShareMoment).singleClick {
            mDataExecutor.execute {
                val imgByteArray = if (mVideo.img.isNullOrEmpty()) {
                    null
                } else {
                    Util.getHtmlByteArray(mVideo.img)
                }
                val idStr = mVideo.id.toString()
                WXUtil.shareToWechatMoments(mVideo.text, "分享", "https://www.share-host.example/9.1share/index.html?type=5&id=${idStr}", imgByteArray)
            }
        }
    }

    private fun copyUrl() {
        // With no attached context nothing is copied, but the dialog is still dismissed.
        context?.let {
            CopyUrlUtil.shareVideoToClipboard(it, mVideo.id.toString())
        }
        dismiss()
    }

    private fun tipOff() {
        // The report screen gets the video id and the video-report type, both as strings.
        buildRouter("/tipOff/activity")
            .withString("id", mVideo.id.toString())
            .withString("type", TipOffActivity.TYPE_REPORT_VIDEO)
            .navigation()
        dismiss()
    }

    private fun downloadVideo() {
        // Both branches below use this. It dismisses the dialog as soon as the download starts,
        // then reports either the saved file's name (a path ending in a.mp4 shows
        // VideoApp/video/a.mp4) or the error.
        val doDownload: () -> Unit = {
            toast("开始下载视频！")
            VideoUtil.downloadVideoWithWaterMark(mVideo.userId, mVideo.url, {
                toast("视频已保存到：VideoApp/video/${File(it).name}")
            }, {
                toast("下载出错！${it}")
            })
            dismiss()
        }
        // For original videos the server call must succeed before saving. On failure only a toast
        // appears and the dialog stays open.
        if (mVideo.isOriginalVideo()) {
            mViewModel.downloadVideo(mVideo.id.toString(), {
                doDownload()
            }, {
                toast("下载失败！$it")
            })
        } else {
            doDownload()
        }
    }

}

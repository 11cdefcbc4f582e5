/*
 * Lets the user trim a video before editing. It prepares the shared editor SDK with a preview and
 * shows a thumbnail strip whose selected range becomes the cutter time. On Next it generates the
 * cut file and opens the editor page with the output path. main wires every listener in initView
 * before setVideoPath loads the video. mIsRaw, mComplete and mFinish are shared between click
 * handlers, SDK callbacks and lifecycle methods.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Bitmap
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.divWithRem
import com.obtarel.baselibrary.ext.minuteFormat
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.model_home.R
import com.obtarel.model_home.widget.VideoGallery
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.qcloud.ugckit.UGCKit
import com.tencent.qcloud.ugckit.basic.OnUpdateUIListener
import com.tencent.qcloud.ugckit.component.dialogfragment.ProgressFragmentUtil
import com.tencent.qcloud.ugckit.module.PlayerManagerKit
import com.tencent.qcloud.ugckit.module.VideoGenerateKit
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK
import com.tencent.qcloud.ugckit.utils.BackgroundTasks
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader

@Route(path = "/videoCut/activity")
class VideoCutActivity : BaseActivity(R.layout.activity_video_cut) {

    private lateinit var mProgressFragmentUtil: ProgressFragmentUtil

    private var mInVideoPath: String? = null

    /**
     * True when opened from the editor; then setVideoPath keeps the existing SDK session and back
     * navigation returns to the editor instead of releasing the SDK.
     */
    private var mIsFromEdit = false

    private var mDuration: Long = 0

    private var mDurationS: Int = 0

    /**
     * Number of thumbnails requested by loadThumbnail, derived from mDurationS with a divisor of
     * 3.
     */
    var mThumbCount: Int = 0

    /**
     * Set only when the thumbnail with the last index arrives, so a cancel before that triggers a
     * fresh thumbnail load.
     */
    var mComplete = false

    private var mRotation: Int = 0

    /**
     * Set when handing off to the edit page, so onPause and onDestroy then leave the player alone
     * instead of pausing or stopping it.
     */
    private var mFinish: Boolean = false

    override fun main() {
        initView()
        mIsFromEdit = intent.getBooleanExtra("isFromEdit", false)
        mInVideoPath = intent.getStringExtra("key_video_editer_path")
        setVideoPath(mInVideoPath)
    }

    override fun initWindowParam() {
        super.initWindowParam()
        //全屏显示
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun initThemeParam() {
        super.initThemeParam()
        this.setTheme(R.style.EditerActivityTheme)
    }

    private fun initView() {
        mProgressFragmentUtil = ProgressFragmentUtil(
            this,
            resources.getString(R.string.ugckit_video_cutting)
        )

        findViewById<ImageView>(R.id.mNavBack).singleClick {
            onBackPressed()
        }
        findViewById<Button>(R.id.mNavNext).singleClick {
            // mIsRaw stays true until the range is changed, so an untouched video gets the
            // processing title and a trimmed one the cutting title; the same flag, negated, goes
            // to startGenerate.
            mProgressFragmentUtil.setTitle(if (mIsRaw) "视频处理中……" else "视频裁剪中...")
            mProgressFragmentUtil.showLoadingProgress(object :
                ProgressFragmentUtil.IProgressListener {
                // Cancelling aborts generation and restarts the preview, and reloads thumbnails if
                // they were still loading when playback stopped.
                override fun onStop() {
                    mProgressFragmentUtil.dismissLoadingProgress()
                    VideoGenerateKit.getInstance().stopGenerate()
                    PlayerManagerKit.getInstance().startPlay()
                    if (!mComplete) {
                        loadThumbnail()
                    }
                }
            })
            //停止播放
            PlayerManagerKit.getInstance().stopPlay()
            //停止视频生成
            VideoGenerateKit.getInstance().stopGenerate()
            //执行视频生成
            VideoGenerateKit.getInstance().startGenerate(false, !mIsRaw)
        }
        findViewById<ImageView>(R.id.iv_rotate).singleClick {
            // Cycles 0, 90, 180, 270 and back to 0: at 270 the test 270 < 270 fails, so the value
            // resets.
            mRotation = if (mRotation < 360 - 90) mRotation + 90 else 0
            VideoEditerSDK.getInstance().editer.setRenderRotation(mRotation)
        }
        findViewById<VideoGallery>(R.id.cut_view)
            .setOnRangeChangedListener(object : VideoGallery.OnTimeRangeChangedListener {
                override fun onTimeRangeClick() {
                    // 点击时
                    PlayerManagerKit.getInstance().stopPlay()
                }

                // Each new range becomes the cutter range and is shown in seconds, e.g. 2500 to
                // 12500 gives (12500 - 2500) / 1000 = 10; any change marks the video as no longer
                // raw.
                override fun onTimeRangeChanged(startTime: Long, endTime: Long) {
                    LogUtil.d("LogByDev", "onTimeRangeChanged  start:$startTime end:$endTime")
                    VideoEditerSDK.getInstance().setCutterStartTime(startTime, endTime)
                    val duration = (endTime - startTime) / 1000
                    findViewById<TextView>(R.id.tv_choose_duration).text = "已选取" + minuteFormat(duration)
                    PlayerManagerKit.getInstance().startPlay()
                    mIsRaw = false
                }
            })
        VideoGenerateKit.getInstance()
            .setOnUpdateUIListener(object : OnUpdateUIListener {
                override fun onUIProgress(v: Float) {
                    mProgressFragmentUtil.updateGenerateProgress((v * 100).toInt())
                }

                // Only a zero result opens the editor with the generated file and closes this
                // page; any other result just dismisses the dialog.
                override fun onUIComplete(ret: Int, msg: String) {
                    mProgressFragmentUtil.dismissLoadingProgress()
                    if (ret == 0) {
                        startEditActivity(VideoGenerateKit.getInstance().videoOutputPath)
                        this@VideoCutActivity.finish()
                    }
                }

                override fun onUICancel() {
                }
            })
    }

    /**
     * When not coming from the editor the SDK is released, cleared, reinitialized and pointed at
     * the new path; otherwise the session the SDK already holds is reused.
     */
    private fun setVideoPath(videoPath: String?) {
        // 初次进入时，需要通知SDK的数据场景
        if (!mIsFromEdit) {
            VideoEditerSDK.getInstance().releaseSDK()
            VideoEditerSDK.getInstance().clear()
            VideoEditerSDK.getInstance().initSDK()
            VideoEditerSDK.getInstance().setVideoPath(videoPath)
        }
        // 配置预览
        val preview = TXVideoEditConstants.TXPreviewParam()
        // 显示预览视频
        preview.videoView = findViewById(R.id.player)
        preview.renderMode = 2

        VideoEditerSDK.getInstance().editer?.initWithPreview(preview)

        mComplete = false
        // With no path the info already stored in the SDK is used; otherwise it is read from the
        // file and stored in the SDK.
        var info: TXVideoEditConstants.TXVideoInfo? = if (videoPath == null) {
            VideoEditerSDK.getInstance().getVideoInfo()
        } else {
            //获取视频信息
            TXVideoInfoReader.getInstance(UGCKit.getAppContext()).getVideoFileInfo(videoPath).apply {
                VideoEditerSDK.getInstance().setTXVideoInfo(this)
            }
        }
        if (info == null) {
            toast("错误，无法获取视频信息")
            onBackPressed()
        } else {
            mRotation = 0
            mDuration = info.duration
            mDurationS = mDuration.divWithRem(1000L).toInt()
            mThumbCount = mDurationS.divWithRem(3)
            val selectTime = findViewById<TextView>(R.id.tv_choose_duration)
            selectTime.text = "已选取" + minuteFormat(mDurationS)
            findViewById<VideoGallery>(R.id.cut_view).setCount(mThumbCount, mDuration)
            VideoEditerSDK.getInstance().setCutterStartTime(0, mDuration)
            loadThumbnail()
            PlayerManagerKit.getInstance().startPlayCutTime()
        }
    }

    /**
     * Back键事件
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // super runs first; a session opened from the editor reopens the editor with no path, any
        // other releases and clears the SDK.
        if (mIsFromEdit) {
            startEditActivity()
        } else {
            VideoEditerSDK.getInstance().releaseSDK()
            VideoEditerSDK.getInstance().clear()
        }
    }

    override fun onResume() {
        super.onResume()
        PlayerManagerKit.getInstance().resumePlay()
    }

    override fun onPause() {
        super.onPause()
        if (!mFinish) {
            PlayerManagerKit.getInstance().pausePlay()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!mFinish) {
            PlayerManagerKit.getInstance().stopPlay()
        }
    }

    /**
     * 添加视频缩略图
     */
    fun loadThumbnail() {
        // The strip is cleared first so a reload after a cancelled generation does not stack
        // thumbnails; each 100x100 frame is posted to the UI thread before being added.
        findViewById<VideoGallery>(R.id.cut_view).clearThumbnail()
        VideoEditerSDK.getInstance().editer?.getThumbnail(
            mThumbCount,
            100,
            100,
            false,
            object : TXVideoEditer.TXThumbnailListener {
                override fun onThumbnail(index: Int, t: Long, bitmap: Bitmap?) {
                    BackgroundTasks.getInstance().runOnUiThread {
                        // 将获得的视频截图加入关键帧时间轴容器
                        val cutView = findViewById<VideoGallery>(R.id.cut_view)
                        cutView.addThumbnail(bitmap!!, index, t)
                        // Indices run from 0 to mThumbCount - 1, so with 10 thumbnails index 9
                        // marks loading complete.
                        if (index >= mThumbCount - 1) {
                            mComplete = true
                        }
                    }
                }
            }
        )
    }

    /**
     * Sets mFinish before navigating; back press passes a null path, a successful generate passes
     * the output path.
     */
    private fun startEditActivity(videoPath: String? = null) {
        mFinish = true
        //跳转视频编辑页面
        buildRouter("/TXVideoEditer/activity")
            .withString("key_video_editer_path", videoPath)
            .navigation()
    }

    /**
     * True until the user changes the time range; chooses the progress title and the second
     * startGenerate argument.
     */
    protected var mIsRaw = true
}

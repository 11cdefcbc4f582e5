/*
 * Runs the UGCKit video-edit screen for the path given in the intent and routes to the effect, cut
 * and publish screens. main reads the path, sets a publish-enabled edit config, wires the toolbar
 * buttons and the volume seek bar, and schedules initPlayer on the UI thread about 200 ms later.
 * onResume attaches mOnVideoEditListener and starts the editor, and onPause stops it and detaches
 * the listener. Volume changes are written both to the DraftEditer draft and to the VideoEditerSDK
 * editer. A successful generate with isPublish set forwards the output and cover paths to the
 * publish route and closes this screen.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.removeParent
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.qcloud.ugckit.UGCKitVideoEdit
import com.tencent.qcloud.ugckit.basic.UGCKitResult
import com.tencent.qcloud.ugckit.module.editer.IVideoEditKit
import com.tencent.qcloud.ugckit.module.editer.UGCKitEditConfig
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK
import com.tencent.qcloud.ugckit.module.effect.utils.DraftEditer
import com.tencent.qcloud.ugckit.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_tx_video_editer.*
import kotlin.concurrent.thread

@Route(path = "/TXVideoEditer/activity")
class TXVideoEditerActivity : BaseActivity(R.layout.activity_tx_video_editer) {

    /**
     * Tracks whether mShootVolumeCover is shown. It is toggled only by the volume button.
     */
    private var isShowVolumeBar: Boolean = false
    private var mVideoPath: String? = null

    override fun main() {
        initData()
        // 设置视频编辑配置
        val editConfig = UGCKitEditConfig()
        editConfig.isPublish = true
        // The kit's own title bar view is detached, and mShootClose and mShootNext provide the
        // close and generate actions instead.
        mUGCKitVideoEdit.titleBar.removeParent()
        mUGCKitVideoEdit.setConfig(editConfig)
        // A null or empty path skips setVideoPath entirely.
        if (!TextUtils.isEmpty(mVideoPath)) {
            mUGCKitVideoEdit.setVideoPath(mVideoPath)
        }

        // 关闭编辑
        mShootClose.singleClick { onBackPressed() }

        // 生成编辑后的文件
        mShootNext.singleClick {
            // 设置直接发布
            VideoEditerSDK.getInstance().setPublishFlag(true)
            // 生成编辑后的文件
            mUGCKitVideoEdit.startGenerate()
        }

        // 音量调节
        mShootVolume.singleClick {
            if (isShowVolumeBar) {
                isShowVolumeBar = false
                mShootVolumeCover.visibility = View.GONE
            } else {
                isShowVolumeBar = true
                // The draft volume is shown on the bar as a percentage, e.g. 0.75 sets progress
                // 75. toInt truncates, so 0.756 also gives 75.
                mShootVolumeSeekBar.progress = (DraftEditer.getInstance().videoVolume * 100).toInt()
                mShootVolumeCover.visibility = View.VISIBLE
            }
        }

        // 配乐编辑界面
        mShootMusic.singleClick { startEffectActivity(1) }

        // 滤镜界面
        mShootFilter.singleClick { startEffectActivity(4) }

        // 视频裁剪界面
        mShootTailoring.singleClick { startCutActivity() }

        // 视频特效界面
        mShootSpecial.singleClick { startEffectActivity(2) }

        // 音量调节进度框监听事件
        mShootVolumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Converts progress back to a fraction, e.g. 40 becomes 0.4. This also fires for
                // the progress set in code when the cover opens, since fromUser is not checked.
                setVolume(progress / 100.0f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // 延时200ms后在主线程初始化播放器
        thread(start = true) {
            Thread.sleep(200)
            runOnUiThread { findViewById<UGCKitVideoEdit>(R.id.mUGCKitVideoEdit).initPlayer() }
        }
    }

    override fun initWindowParam() {
        super.initWindowParam()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun initThemeParam() {
        super.initThemeParam()
        setTheme(R.style.EditerActivityTheme)
    }

    private fun initData() {
        // 接收从其他页面传过来的值
        mVideoPath = intent.getStringExtra("key_video_editer_path")
    }

    override fun onResume() {
        super.onResume()
        mUGCKitVideoEdit.setOnVideoEditListener(mOnVideoEditListener)
        mUGCKitVideoEdit.start()
    }

    override fun onPause() {
        super.onPause()
        mUGCKitVideoEdit.stop()
        mUGCKitVideoEdit.setOnVideoEditListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUGCKitVideoEdit.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The player is reinitialised for every returning result, whatever the requestCode or
        // resultCode.
        mUGCKitVideoEdit.initPlayer()
    }

    override fun onBackPressed() {
        // super is not called, so the default finish does not run here. Closing depends on the kit
        // and on the listener's finish calls.
        mUGCKitVideoEdit.backPressed()
    }

    private fun setVolume(volume: Float) {
        // 设置视频原声音量
        DraftEditer.getInstance().videoVolume = volume
        VideoEditerSDK.getInstance().editer.videoVolume = volume
    }

    private fun startCutActivity() {
        // Passes the current path with isFromEdit set to true, then closes this editor right after
        // navigating.
        buildRouter("/videoCut/activity")
            .withBoolean("isFromEdit", true)
            .withString("key_video_editer_path", mVideoPath)
            .navigation()
        finish()
    }

    /**
     * #### 生成编辑文件回调
     */
    private val mOnVideoEditListener: IVideoEditKit.OnEditListener = object : IVideoEditKit.OnEditListener {
        // An errorCode of 0 runs the preview step and then finishes. Other codes only show a toast
        // and keep the editor open.
        override fun onEditCompleted(ugcKitResult: UGCKitResult) {
            if (ugcKitResult.errorCode == 0) {
                startPreviewActivity(ugcKitResult)
                finish()
            } else {
                ToastUtil.toastShortMessage("edit video failed. error code:" + ugcKitResult.errorCode + ",desc msg:" + ugcKitResult.descMsg)
            }
        }

        override fun onEditCanceled() {
            finish()
        }
    }

    private fun startPreviewActivity(ugcKitResult: UGCKitResult) {
        // An empty output path skips forwarding, and onEditCompleted still finishes the activity
        // afterwards.
        if (TextUtils.isEmpty(ugcKitResult.outputPath)) {
            return
        }
        VideoEditerSDK.getInstance().videoDuration
        // Without isPublish nothing is forwarded and the screen just closes.
        if (ugcKitResult.isPublish) {
            val bundle = Bundle()
            bundle.putString("videoPath", ugcKitResult.outputPath)
            bundle.putString("coverPath", ugcKitResult.coverPath)
            froward("/videoPublish/activity", bundle)
        } else {
            finish()
        }
    }

    /**
     * effectType picks the fragment shown by the effect route. main passes 1 for music, 2 for
     * special effects and 4 for filters, and the call is made with request code 0x02.
     */
    private fun startEffectActivity(effectType: Int) {
        val bundle = Bundle()
        bundle.putInt("fragment_type", effectType)
        froward("/TXVideoEffect/activity", this, bundle, 0x02)
    }
}

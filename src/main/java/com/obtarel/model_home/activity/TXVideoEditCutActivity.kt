/*
 * Hosts the UGCKit video-cut view for the path passed in the intent extra and hands the result on
 * to the editor route. main reads the extra into mInVideoPath and sets up the cut view. onResume
 * attaches mOnCutListener and starts playback, and onPause stops playback and detaches the
 * listener, so this activity reacts to cut results only while it is in the foreground. Whether
 * mInVideoPath is null decides if a successful cut also closes this screen and if a back press
 * opens the editor.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.util.Log
import android.view.WindowManager
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.model_home.R
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.tencent.qcloud.ugckit.basic.UGCKitResult
import com.tencent.qcloud.ugckit.module.cut.IVideoCutKit
import kotlinx.android.synthetic.main.activity_tx_video_edit_cut.*

@Route(path = "/TXVideoEditCut/activity")
class TXVideoEditCutActivity : BaseActivity(R.layout.activity_tx_video_edit_cut) {

    private var mInVideoPath: String? = null

    // Cut callback, attached only between onResume and onPause. An errorCode of 0 counts as
    // success. Any other code shows a toast with the code and description and leaves the screen
    // open.
    private val mOnCutListener: IVideoCutKit.OnCutListener = object : IVideoCutKit.OnCutListener {
        override fun onCutterCompleted(ugcKitResult: UGCKitResult) {
            if (ugcKitResult.errorCode == 0) {
                startEditActivity(ugcKitResult.outputPath)
                // With no incoming path this screen closes after handing off. With a path it stays
                // on the back stack beneath the editor.
                if (mInVideoPath == null) {
                    finish()
                }
            } else {
                ToastUtil.toastShortMessage(
                    "cut video failed. error code:" + ugcKitResult.errorCode + ",desc msg:" + ugcKitResult.descMsg)
            }
        }

        override fun onCutterCanceled() {
            Log.i(TAG, "onCutterCanceled")
        }
    }

    override fun main() {
        // 接收从其他页面传过来的值
        mInVideoPath = intent.getStringExtra("key_video_editer_path")
        // Receives the raw extra, which is null when the caller passed none.
        mUGCKitVideoCut.setVideoPath(mInVideoPath)
        mUGCKitVideoCut.setVideoEditFlag(false)
        mUGCKitVideoCut.titleBar.setOnBackClickListener { onBackPressed() }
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
        // 设置整个Activity主题
        setTheme(R.style.EditerActivityTheme)
    }

    override fun onResume() {
        super.onResume()
        // The listener is attached here and removed in onPause, so cut results are handled only
        // while resumed.
        mUGCKitVideoCut.setOnCutListener(mOnCutListener)
        mUGCKitVideoCut.startPlay()
    }

    override fun onPause() {
        super.onPause()
        mUGCKitVideoCut.stopPlay()
        mUGCKitVideoCut.setOnCutListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUGCKitVideoCut.release()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // When opened without a path, leaving the cut screen still opens the editor, with a null
        // path extra.
        if (mInVideoPath == null) {
            startEditActivity()
        }
        finish()
    }

    // The default null means the back-press call sends a null key_video_editer_path extra to the
    // editor route.
    private fun startEditActivity(videoPath: String? = null) {
        buildRouter("/TXVideoEditer/activity")
            .withString("key_video_editer_path", videoPath)
            .navigation()
    }

}

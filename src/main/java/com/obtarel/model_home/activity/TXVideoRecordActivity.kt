/*
 * A recording screen. The back button closes it. The album button opens the video picker route and
 * finishes, and it is hidden while the recorder hides its menu. When recording ends, a result code
 * other than OK shows a toast and keeps the screen open. A successful result opens the video cut
 * route with the recorded file path and finishes this screen.
 */
package com.obtarel.model_home.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK
import com.tencent.ugc.TXRecordCommon
import kotlinx.android.synthetic.main.activity_tx_video_record.*

/**
 * 拍摄：录制完成后带着录制的文件去裁剪页；也可从相册选择视频
 */
@Route(path = "/TXVideoRecord/activity")
class TXVideoRecordActivity : BaseActivity(R.layout.activity_tx_video_record) {

    override fun main() {
        mNavBack.singleClick { finish() }
        mRecordAlbum.singleClick {
            froward("/TXVideoPicker/activity")
            finish()
        }
        // The album button is hidden while recording
        mVideoRecord.onHideRecordMenu { mRecordAlbum.visibility = View.GONE }
        // The album button comes back when the record menu shows again.
        mVideoRecord.onShowRecordMenu { mRecordAlbum.visibility = View.VISIBLE }
        mVideoRecord.setVideoRecordListener(object : VideoRecordSDK.OnVideoRecordListener {
            override fun onRecordEvent() {
            }

            override fun onRecordProgress(milliSecond: Long) {
            }

            override fun onRecordComplete(result: TXRecordCommon.TXRecordResult) {
                // The screen stays open on failure, so the user can record again.
                if (result.retCode != TXRecordCommon.RECORD_RESULT_OK) {
                    toast("录制失败！${result.descMsg}")
                    return
                }
                buildRouter("/videoCut/activity")
                    .withString("key_video_editer_path", result.videoPath)
                    .navigation()
                // Finishing takes this screen off the back stack, so going back from the cut
                // screen skips it.
                finish()
            }
        })
    }
}

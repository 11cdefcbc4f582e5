/*
 * Shows the UGCKit video picker full-screen with the picker theme and sends the picked videos
 * onward by how many there are. With none picked nothing happens. One video goes to the cut screen
 * with its file path. Two or more go to the joiner screen as a serialized list. Thumbnail loading
 * pauses and resumes with the activity, and the title bar's back button closes the picker.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.obtarel.baselibrary.ext.froward
import com.obtarel.model_home.R
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.qcloud.ugckit.UGCKitVideoPicker
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo
import com.tencent.qcloud.ugckit.module.picker.view.IPickerLayout
import kotlinx.android.synthetic.main.activity_tx_video_picker.*

@Route(path = "/TXVideoPicker/activity")
class TXVideoPickerActivity : BaseActivity(R.layout.activity_tx_video_picker) {

    override fun main() {
        mUGCKitVideoPicker.titleBar.setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        mUGCKitVideoPicker.setOnPickerListener(object : IPickerLayout.OnPickerListener {
            override fun onPickedList(list: ArrayList<TCVideoFileInfo>) {
                // For example, picking 3 clips gives pathSize 3, which passes both checks and
                // sends the whole list to the joiner. Picking 1 clip sends only list[0] to the cut
                // screen.
                val pathSize: Int = list.size
                if (pathSize == 0) {
                    return
                }
                if (pathSize == 1) {
                    startVideoCutActivity(list[0])
                    return
                }
                startVideoJoinActivity(list)
            }
        })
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
        setTheme(R.style.PickerActivityTheme)
    }

    override fun onPause() {
        super.onPause()
        // Stops loading thumbnails while the picker is hidden; onResume starts them again.
        mUGCKitVideoPicker.pauseRequestBitmap()
    }

    override fun onResume() {
        super.onResume()
        mUGCKitVideoPicker.resumeRequestBitmap()
    }


    /**
     * 启动投稿页面
     *
     * @param fileInfo 视频信息
     */
    private fun startPublishActivity(fileInfo: TCVideoFileInfo) {
        // Bundles the video path together with the thumbnail path, which serves as the cover
        // image.
        val bundle = Bundle()
        bundle.putString("videoPath", fileInfo.getFilePath())
        bundle.putString("coverPath", fileInfo.getThumbPath())
        froward("/videoPublish/activity", bundle)
    }

    /**
     * 启动编辑页面
     *
     * @param fileInfo 视频信息
     */
    private fun startVideoCutActivity(fileInfo: TCVideoFileInfo) {
        val bundle = Bundle()
        bundle.putString("key_video_editer_path", fileInfo.getFilePath())

        froward("/videoCut/activity", bundle)
    }

    /**
     * 启动视频拼接界面
     *
     * @param videoPathList 拼接视频路径列表
     */
    private fun startVideoJoinActivity(videoPathList: ArrayList<TCVideoFileInfo>) {
        val bundle = Bundle()
        // Despite the parameter name, the full TCVideoFileInfo objects are stored, not just paths.
        // putSerializable accepts the list because ArrayList is Serializable, and its elements
        // must be serializable too for the bundle to be written out.
        bundle.putSerializable("multi_video", videoPathList)
        froward("/TXVideoJoiner/activity", bundle)
    }
}

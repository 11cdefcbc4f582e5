/*
 * Centered confirmation dialog for deleting one video. Cancel only dismisses. Confirm calls
 * delVideo with the id as a string. On success it toasts, closes and then runs onSuccess so the
 * caller can react. On failure it toasts the error and stays open, so the user can retry.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel

/**
 * 描述: 删除视频
 */
class VideoDeleteDialog constructor(
    val mViewModel: HomeViewModel,
    val videoId: Int,
    val onSuccess: () -> Unit
) : BaseDralogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_video_delete

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun setGravity(): Int = Gravity.CENTER


    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<TextView>(R.id.dialogCancel).singleClick {
            dismiss()
        }

        mRootView.findViewById<TextView>(R.id.dialogSure).singleClick {
            this.deleteVideo()
        }
    }

    private fun deleteVideo() {
        // the server answers no data: the callback takes a null
        mViewModel.delVideo(videoId.toString(), { _: Any? ->
            toast("删除成功！")
            dismiss()
            // onSuccess runs only after the dialog is dismissed.
            onSuccess()
        },
            { toast("删除失败！错误：$it") })
    }
}

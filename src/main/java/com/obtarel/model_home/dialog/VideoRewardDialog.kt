/*
 * Centered dialog that reads a count from a text field and sends it as a reward for one video.
 * Cancel closes without sending. Confirm parses the field and calls rewardVideo. The dialog closes
 * only from rewardVideo's success callback, so it stays open until the reward succeeds.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel

/**
 * 描述: 打赏dialog
 */
class VideoRewardDialog(val viewModel: HomeViewModel, val videoId: Int) : BaseDralogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_video_reward

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun setGravity(): Int = Gravity.CENTER

    override fun main(savedInstanceState: Bundle?) {

        mRootView.findViewById<TextView>(R.id.dialogVideoRewardCancel).singleClick {
            dismiss()
        }

        mRootView.findViewById<TextView>(R.id.dialogVideoRewardSure).singleClick {
            // The field is read when the button is clicked, so the latest typed value is sent.
            val numText =
                mRootView.findViewById<EditText>(R.id.dialogVideoRewardNum).text.toString()
            // an empty input counts as 0
            val num = if (numText.isEmpty()) 0 else numText.toInt()
            reward(videoId, num)
        }
    }

    private fun reward(videoId: Int, num: Int) {
        // Both values go out as strings, so video 7 with count 5 sends "7" and "5". Only a success
        // callback is passed, and it closes the dialog before showing the toast.
        viewModel.rewardVideo(videoId.toString(), num.toString(), {
            dismiss()
            toast("打赏成功")
        })
    }
}

/*
 * Chooser dialog for picking a picture source. The constructor takes two callbacks, and main wires
 * the picture and camera items to run their callback and then dismiss, while the cancel item only
 * dismisses.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.obtarel.baselibrary.R
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.singleClick

class IMPhotoDialog(
        val actionPicture: () -> Unit,
        val actionCamera: () -> Unit

) : BaseDralogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_img
    }

    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<TextView>(R.id.select_picture).singleClick {
            actionPicture()
            dismiss()
        }

        mRootView.findViewById<TextView>(R.id.select_camera).singleClick {
            actionCamera()
            dismiss()
        }

        mRootView.findViewById<TextView>(R.id.select_cancle).singleClick {
            dismiss()
        }
    }

    /**
     * Overrides the width with WRAP_CONTENT, so the window is only as wide as its content.
     */
    override fun setWidth() = WindowManager.LayoutParams.WRAP_CONTENT


}

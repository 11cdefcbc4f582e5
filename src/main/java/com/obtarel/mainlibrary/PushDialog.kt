package com.obtarel.mainlibrary

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.singleClick

class PushDialog constructor(
    val onLive: () -> Unit,
    val onVideo: () -> Unit,
    val onClose: () -> Unit
) : BaseDralogFragment() {
    // The system re-creates a shown dialog with this one after a rotation or restore; its
    // callbacks are gone then, so it closes (main below)
    constructor() : this({}, {}, {})

    override fun getLayoutId(): Int = R.layout.dialog_push

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun main(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return dismiss()
        mRootView.findViewById<TextView>(R.id.dialogPushLive).singleClick {
            // Each button dismisses before running its callback, so the dialog is already closing
            // when the callback starts any follow-up screen.
            dismiss()
            onLive()
        }
        mRootView.findViewById<TextView>(R.id.dialogPushVideo).singleClick {
            dismiss()
            onVideo()
        }
        mRootView.findViewById<ImageView>(R.id.dialogPushClose).singleClick {
            dismiss()
            onClose()
        }
    }

    override fun canCancel(): Boolean = false
}

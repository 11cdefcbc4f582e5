/*
 * Shows a bottom-anchored share sheet for the live room in mRoomInfo. Close and tip-off only
 * dismiss; copy-link passes the liver's name and room id to CopyUrlUtil, then dismisses; the two
 * WeChat buttons queue image fetch and WXUtil calls on one background executor.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.utils.Util
import com.obtarel.library_pay.wechat.WXUtil
import com.obtarel.livelibrary.bean.RoomInfoBean
import com.obtarel.model_home.R
import com.obtarel.model_home.module.share.CopyUrlUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LiveShareDialog(val mRoomInfo: RoomInfoBean): BaseDralogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_live_share
    override fun getDialogStyle(): Int = R.style.dialog_style_transparent
    override fun setGravity(): Int = Gravity.BOTTOM//底部显示
    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick { dismiss() }
        mRootView.findViewById<LinearLayout>(R.id.mCopyUrlButton).singleClick {
            // context is null once the fragment is detached; then nothing is copied, but the
            // dialog still closes.
            context?.let { CopyUrlUtil.shareLiveToClipboard(it, mRoomInfo.liver?.name, mRoomInfo.roomId) }
            dismiss()
        }
        mRootView.findViewById<LinearLayout>(R.id.mTipOffButton).singleClick { dismiss() }
        mRootView.findViewById<LinearLayout>(R.id.mShareToWechatButton).singleClick {
            // Runs on mDataExecutor so the image fetch stays off the click handler; unlike the
            // other buttons, the dialog stays open.
            mDataExecutor.execute {
                val liveInfo = mRoomInfo.liveInfo
                val image = liveInfo.img
                // An empty img sends null image data without any fetch.
                val imgData = if (image.isEmpty()) null else Util.getHtmlByteArray(image)
                // The link uses liveInfo.id, not the roomId that copy-link uses.
                val url = "https://www.share.example/9.1share/index.html?type=6&id=${liveInfo.id}"
                WXUtil.shareToWechat(liveInfo.name, "分享", url, imgData)
            }
        }
        mRootView.findViewById<LinearLayout>(R.id.mShareToMomentButton).singleClick {
            mDataExecutor.execute {
                val liveInfo = mRoomInfo.liveInfo
                val image = liveInfo.img
                val imgData = if (image.isEmpty()) null else Util.getHtmlByteArray(image)
                val url = "https://www.share.example/9.1share/index.html?type=6&id=${liveInfo.id}"
                WXUtil.shareToWechatMoments(liveInfo.name, "分享", url, imgData)
            }
        }
    }
    /**
     * Created on first share; one thread runs queued shares in click order.
     */
    val mDataExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
}

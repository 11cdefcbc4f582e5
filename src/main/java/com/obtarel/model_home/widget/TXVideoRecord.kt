/*
 * Wraps the UGCKit recording view. Every constructor detaches its title bar, right-side layout and
 * bottom layout through removeParent. The callback overrides pass recording events and menu
 * show/hide on to hooks set by the caller, running the base implementation first and then the
 * optional hook, so base behaviour is kept and unset hooks do nothing.
 */
package com.obtarel.model_home.widget

import android.content.Context
import android.util.AttributeSet
import com.obtarel.baselibrary.ext.removeParent
import com.tencent.qcloud.ugckit.UGCKitVideoRecord
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK
import com.tencent.ugc.TXRecordCommon

class TXVideoRecord : UGCKitVideoRecord {

    private var mHideRecordMenuAction: (() -> Unit)? = null

    private var mShowRecordMenuAction: (() -> Unit)? = null

    private var mVideoRecordListener: VideoRecordSDK.OnVideoRecordListener? = null

    /**
     * The same three removals repeat in each constructor, so whichever one is used, those views
     * are detached after super has built them.
     */
    constructor(context: Context?) : super(context) {
        titleBar.removeParent()
        recordRightLayout.removeParent()
        recordBottomLayout.removeParent()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        titleBar.removeParent()
        recordRightLayout.removeParent()
        recordBottomLayout.removeParent()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        titleBar.removeParent()
        recordRightLayout.removeParent()
        recordBottomLayout.removeParent()
    }

    /**
     * A second call replaces the earlier action; only one show and one hide action are kept.
     */
    fun onShowRecordMenu(action: () -> Unit) {
        mShowRecordMenuAction = action
    }

    fun onHideRecordMenu(action: () -> Unit) {
        mHideRecordMenuAction = action
    }

    /**
     * Passing null stops forwarding of record events, progress and completion.
     */
    fun setVideoRecordListener(l: VideoRecordSDK.OnVideoRecordListener?) {
        mVideoRecordListener = l
    }

    override fun onRecordEvent() {
        super.onRecordEvent()
        mVideoRecordListener?.onRecordEvent()
    }

    override fun onRecordProgress(milliSecond: Long) {
        super.onRecordProgress(milliSecond)
        mVideoRecordListener?.onRecordProgress(milliSecond)
    }

    override fun onRecordComplete(result: TXRecordCommon.TXRecordResult) {
        super.onRecordComplete(result)
        mVideoRecordListener?.onRecordComplete(result)
    }

    override fun onHideRecordMenu() {
        super.onHideRecordMenu()
        mHideRecordMenuAction?.invoke()
    }

    override fun onShowRecordMenu() {
        super.onShowRecordMenu()
        mShowRecordMenuAction?.invoke()
    }
}

/*
 * Shows the result after a diamond red packet is grabbed. The sender's name comes from
 * mRpInfo.rp.userName, and the amount comes from mRpBody.money after format(). initData is empty,
 * so initView sets all of the content. The close button only dismisses. Tapping the detail area
 * passes both objects to the caller's actionDetail and then closes the dialog.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.format
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.bean.LiveRedPacketBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.RedPacketBody

class LiveOpenRPAfterDialog(
    val mRpInfo: LiveRedPacketBean,
    val mRpBody: RedPacketBody,
    val actionDetail: (LiveRedPacketBean, RedPacketBody) -> Unit
) : BaseDralogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_open_rp_after
    }

    override fun main(savedInstanceState: Bundle?) {
        initData()
        initView()
    }

    private fun initView() {
        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick {
            dismiss()
        }

        mRootView.findViewById<TextView>(R.id.mSubTitleText).text = "抢到 ${mRpInfo.rp.userName } 发的钻石红包"
        mRootView.findViewById<TextView>(R.id.mMoneyText).text = "${mRpBody.money.format()}钻石"
        mRootView.findViewById<LinearLayout>(R.id.mDetailLayout).singleClick {
            // The caller receives the same packet info and body that this dialog displayed, before
            // the dialog closes.
            actionDetail(mRpInfo, mRpBody)
            dismiss()
        }
    }

    private fun initData() {

    }

    /**
     * Returns 0 to the base fragment in place of an animation resource.
     */
    override fun getDialogAnim(): Int =  0
    override fun setGravity(): Int = Gravity.CENTER
}

/*
 * A centered confirmation dialog that shows a guard's diamond cost and label for one room. Confirm
 * calls buyGuard with a success and a failure callback, and both paths close the dialog.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.livelibrary.bean.GuardBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel

class LiveGuardBuyDialog(
    private val mViewModel: HomeViewModel,
    private val mRoomId: String,
    private val mGuard: GuardBean,
    private val actionBuySuccess: () -> Unit
) : BaseDralogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_live_guard_buy
    }

    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<TextView>(R.id.mText1).text = "您将花费${mGuard.money}钻石"
        mRootView.findViewById<TextView>(R.id.mText2).text = "为直播开通${mGuard.text}守护"
        mRootView.findViewById<TextView>(R.id.mCancelButton).singleClick {
            dismiss()
        }
        mRootView.findViewById<TextView>(R.id.mConfirmButton).singleClick {
            mViewModel.buyGuard(mRoomId, mGuard, {
                // The caller's success action runs before dismiss, so it executes while the dialog
                // is still shown.
                actionBuySuccess()
                dismiss()
            }) {
                toast("购买失败！$it")
                dismiss()
            }
        }
    }

    override fun setGravity(): Int {
        return Gravity.CENTER
    }
}

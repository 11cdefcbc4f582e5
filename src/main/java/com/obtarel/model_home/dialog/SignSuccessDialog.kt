/*
 * Shows a centered sign-in confirmation with the diamond amount from the given SignInBean, and its
 * close icon dismisses it.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.SignInBean

/**
 * 签到成功弹窗
 */
class SignSuccessDialog(val data : SignInBean) : BaseDralogFragment() {

    override fun getLayoutId(): Int =R.layout.dialog_sign_success

    override fun setGravity(): Int = Gravity.CENTER

    override fun getDialogStyle(): Int= R.style.dialog_style_transparent

    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<ImageView>(R.id.dialogSignSuccessClose).singleClick {
            dismiss()
        }
        // Set once in main; for example, money 20 shows as "20钻石".
        mRootView.findViewById<TextView>(R.id.dialogSignSuccessMoney).text = "${data.money}钻石"

    }
}

/*
 * Asks for a room password in a centered, transparent dialog whose canCancel returns false. Both
 * buttons pass the dialog itself to the caller's callbacks and never dismiss it, so the caller
 * decides when to close it.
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

//房间密码
class LivePasswordDialog(
    val cancel: (Dialog: LivePasswordDialog) -> Unit,
    val confirm: (Dialog: LivePasswordDialog, password: String) -> Unit,
    val cancelText: String = "取消"
) : BaseDralogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_live_password
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog_style_transparent
    }

    override fun main(savedInstanceState: Bundle?) {

        // The label comes from cancelText, so callers can rename the button.
        mRootView.findViewById<TextView>(R.id.dialogRoomPasswordCancel).text = cancelText
        mRootView.findViewById<TextView>(R.id.dialogRoomPasswordCancel).singleClick {
            cancel.invoke(this@LivePasswordDialog)
        }


        mRootView.findViewById<TextView>(R.id.dialogRoomPasswordSure).singleClick {
            val content = mRootView.findViewById<EditText>(R.id.dialogRoomPasswordEdit).text.toString()
            // Empty input shows a toast and never reaches confirm; any other text, even only
            // spaces, is passed on unchanged.
            if (content.isEmpty()){
                toast("请输入密码")
            }else{
                confirm.invoke(this@LivePasswordDialog,content)
            }
        }

    }

    override fun canCancel(): Boolean {
        return false
    }


    override fun setGravity(): Int {
        return Gravity.CENTER
    }


}

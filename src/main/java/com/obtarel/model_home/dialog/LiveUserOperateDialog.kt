/*
 * Shows a bottom-sheet menu of actions on one live-room user, where each tapped button calls a
 * caller-supplied callback and then closes the sheet. When isSelfLiver is true it also makes the
 * admin-list row and one set-admin or unset-admin row visible.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel

class LiveUserOperateDialog(
    val viewModel: HomeViewModel,
    val user: LiveUserBean,
    val isSelfLiver: Boolean,
    val actionReport: (String) -> Unit,
    val actionMute: (LiveUserBean) -> Unit,
    val actionKick: (LiveUserBean) -> Unit,
    val actionAdminList: () -> Unit,
    val actionAdminOperate: (LiveUserBean, Boolean) -> Unit
) : BaseBottomFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_live_user_oprate
    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun main(savedInstanceState: Bundle?) {
        if (isSelfLiver) {
            // An admin value of exactly 1 shows the unset option; any other value, such as 0,
            // shows the set option, so only one of the two rows is made visible.
            if (1 == user.admin) {
                mRootView.findViewById<LinearLayout>(R.id.mUnsetAdminLayout).visibility = View.VISIBLE
            } else {
                mRootView.findViewById<LinearLayout>(R.id.mSetAdminLayout).visibility = View.VISIBLE
            }
            mRootView.findViewById<LinearLayout>(R.id.mAdminListLayout).visibility = View.VISIBLE
        }

        mRootView.findViewById<TextView>(R.id.mCancelButton).singleClick {
            dismiss()
        }
        // Report receives only the user's id, while the other actions receive the whole user bean.
        mRootView.findViewById<TextView>(R.id.mReportButton).singleClick {
            actionReport(user.id)
            dismiss()
        }
        mRootView.findViewById<TextView>(R.id.mKickedButton).singleClick {
            actionKick(user)
            dismiss()
        }
        mRootView.findViewById<TextView>(R.id.mMuteButton).singleClick {
            actionMute(user)
            dismiss()
        }
        // This listener is attached even when isSelfLiver is false and the row was not made
        // visible here.
        mRootView.findViewById<LinearLayout>(R.id.mAdminListLayout).singleClick {
            actionAdminList()
            dismiss()
        }
        mRootView.findViewById<TextView>(R.id.mSetAdminButton).singleClick {
            // The Boolean tells the callback which way to go: true from the set button, false from
            // the unset button.
            actionAdminOperate(user, true)
            dismiss()
        }
        mRootView.findViewById<TextView>(R.id.mUnsetAdminButton).singleClick {
            actionAdminOperate(user, false)
            dismiss()
        }
    }
}

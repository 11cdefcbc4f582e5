/*
 * Shows a centered, transparent dialog with a live-room user's profile and actions. The
 * constructor compares the ids of the current user, the room owner and the displayed user once, to
 * decide who is viewing whom. main wires the buttons, observes the view model's other-user result
 * and then calls findUser for the displayed id. When a successful result arrives, it is stored in
 * otherUser, init hides or reveals controls by role, and applyData fills the views. Report and
 * settings clicks go back to the caller through actionReport and actionOperate.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.LiveOtherUserBean
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class LiveUserDetailDialog(val mViewModel: HomeViewModel, currentUser: LiveUserBean,
                           liveOwner: LiveUserBean?, private val displayUser: LiveUserBean,
                           val actionReport:((String)->Unit), val actionOperate:((LiveUserBean)->Unit)) : BaseDralogFragment() {

    private val gson by lazy { Gson() }
    /**
     * When the dialog shows the viewer's own card, init hides the report, follow and mail
     * controls.
     */
    private val isDisplaySelf = displayUser.id == currentUser.id
    private val isDisplayLiver = displayUser.id == liveOwner?.id
    /**
     * liveOwner is read with a safe call, so a null owner makes this and isDisplayLiver false.
     */
    private val isSelfLiver = currentUser.id == liveOwner?.id
    /**
     * Admin rights (admin == 1) count only on someone else's card that is not the owner's. For
     * example, an admin opening the owner's card gets false and keeps the report button.
     */
    private val isSelfOp = if (isDisplaySelf || isDisplayLiver){
        false
    }else if (1 == currentUser.admin) true else false
    /**
     * Set by the observer on each successful lookup and changed in place by the follow toggle, so
     * its state drives the button label.
     */
    private lateinit var otherUser : LiveOtherUserBean

    override fun getLayoutId(): Int = R.layout.dialog_live_user_detail

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun main(savedInstanceState: Bundle?) {

        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick {
            dismiss()
        }

        mRootView.findViewById<TextView>(R.id.mReportButton).singleClick {
            actionReport(displayUser.id)
        }

        mRootView.findViewById<ImageView>(R.id.mSettingButton).singleClick {
            actionOperate(displayUser)
        }

        mRootView.findViewById<TextView>(R.id.mFollowButton).singleClick {
            // The follow state is known only once the user lookup has answered.
            if (!::otherUser.isInitialized) return@singleClick
            // The second argument says whether the user is followed now (state 1). The lambda
            // flips state between 1 and 0 and relabels the button, e.g. state 1 becomes 0 and the
            // plain follow label shows.
            mViewModel.follow(otherUser.user.id,1 == otherUser.state, {
                otherUser.state = if (1 == otherUser.state){
                    0
                }else{
                    1
                }
                mRootView.findViewById<TextView>(R.id.mFollowButton).text = if (1 == otherUser.state){
                    "已关注"
                }else{
                    "关注"
                }
            })
        }

        mRootView.findViewById<LinearLayout>(R.id.mMailLayout).singleClick {
            val chatInfo = ChatInfo().apply {
                // The chat id is the displayed id with a "u" prefix. Gson turns the ChatInfo into
                // a string extra for the chat route.
                id = "u"+displayUser.id
                chatName = displayUser.name
                type = TIMConversationType.C2C.value()
            }
            buildRouter("/chat/activity")
                .withString("chatInfo",gson.toJson(chatInfo)).navigation()

        }

        mRootView.findViewById<TextView>(R.id.mHomeButton).singleClick {
            buildRouter("/webView/activity")
                .withString("url", "pageA/userIndex?type=1&Id=${displayUser.id}")
                .navigation()
        }

        // Registered before findUser so the answer is not missed. Results where isSuccess() yields
        // null are ignored, and each later success reruns init.
        mViewModel.uiOtherUserInfo.observe(this, Observer {
            it.isSuccess()?.let { bean ->
                otherUser = bean
                init()
            }
        })

        mViewModel.findUser(displayUser.id)
    }

    private fun init() {
        // The branches are exclusive, so on one's own card the settings button keeps its layout
        // visibility, even for the owner or an admin.
        if (isDisplaySelf){
            mRootView.findViewById<TextView>(R.id.mReportButton).visibility = View.GONE
            mRootView.findViewById<LinearLayout>(R.id.mFollowLayout).visibility = View.GONE
            mRootView.findViewById<LinearLayout>(R.id.mMailLayout).visibility = View.GONE
        }else if (isSelfLiver || isSelfOp){   //  主播或管理隐藏举报按钮，显示设置按钮
            mRootView.findViewById<TextView>(R.id.mReportButton).visibility = View.GONE
            mRootView.findViewById<ImageView>(R.id.mSettingButton).visibility = View.VISIBLE
        }
        applyData(otherUser)
    }

    private fun applyData(bean: LiveOtherUserBean){
        bean.user.headImg.loader(mRootView.findViewById<RoundedImageView>(R.id.mHeaderImage))
        mRootView.findViewById<TextView>(R.id.mNameText).text = bean.user.name
        mRootView.findViewById<ImageView>(R.id.mSexImage).setImageResource(if (1 == bean.user.sex){
            R.drawable.icon_nv
        }else R.drawable.icon_nan)

        // A null grade counts as 0, and 0 hides the level badge; grade 5 shows "5".
        if ((bean.user.grade?:0) == 0){
            mRootView.findViewById<TextView>(R.id.mLevelText).visibility = View.GONE
        }else{
            mRootView.findViewById<TextView>(R.id.mLevelText).visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.mLevelText).text = "${(bean.user.grade?:0)}"
        }

        mRootView.findViewById<TextView>(R.id.mIdText).text = "ID: ${bean.user.id}"
        // INVISIBLE rather than GONE keeps the location's space in the layout.
        mRootView.findViewById<TextView>(R.id.mLocationText).visibility = View.INVISIBLE

        mRootView.findViewById<TextView>(R.id.mFollowNumText).text = "${bean.user.attention?:0}"
        mRootView.findViewById<TextView>(R.id.mUseDiamondText).text = "${bean.sendMoney}"

        mRootView.findViewById<TextView>(R.id.mFanNumText).text = "${bean.user.fans?:0}"
        mRootView.findViewById<TextView>(R.id.mGetTicketNumText).text = "${bean.giveMoney}"

        // Reads otherUser.state instead of bean.state; when called from init both are the same
        // object.
        mRootView.findViewById<TextView>(R.id.mFollowButton).text = if (1 == otherUser.state){
            "已关注"
        }else{
            "关注"
        }
    }

    override fun setGravity(): Int  = Gravity.CENTER

}

/*
 * Shows a bottom-sheet message centre. It fetches the system-notice count through HomeViewModel to
 * toggle an unread badge, and sends taps on the category rows to router paths. When a liver is
 * given, it shows a header with a private-chat button. Both that button and taps on
 * conversation-list items build a one-to-one ChatInfo and open a chat screen through toChat. The
 * conversation list is prepared with the child fragment manager in initView and torn down in
 * onDestroy.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.widget.ConversationListView
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MessageDialog(val mLiverInfo: LiveUserBean? = null) : BaseBottomFragment() {
    private val mViewModel by lazy { getViewModel<HomeViewModel>() }
    private val gson = Gson()
    override fun getLayoutId(): Int = R.layout.dialog_message
    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun main(savedInstanceState: Bundle?) {
        initData()
        initView()
    }

    private fun initData() {
        // The observer is registered before findSysTiding runs so the fetched count reaches it;
        // the body runs only when isSuccess() returns a non-null value.
        mViewModel.uiSysTidCount.observe(this, {
            it.isSuccess()?.apply {
                val size = this.toInt()
                // A count of 0 hides the badge, and any other count, such as 3, shows it.
                mRootView.findViewById<View>(R.id.mUnreadSystem).visibility = if (size == 0) View.GONE else View.VISIBLE
            }
        })
        mViewModel.findSysTiding()
    }

    private fun initView() {
        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick {
            dismiss()
        }

        mRootView.findViewById<TextView>(R.id.mMessageIgnoreUnread).singleClick {
            // Ignoring unread clears both sources: the system notices through the view model and
            // the conversations in the list view.
            mViewModel.readSysTidingAll()
            mRootView.findViewById<ConversationListView>(R.id.mConversationListView).readAll()
        }

        mRootView.findViewById<TextView>(R.id.mMessageSystem).singleClick {
            "/systemMessageList/activity".froward()
        }

        mRootView.findViewById<TextView>(R.id.mMessageTop).singleClick {
            "/upMessageList/activity".froward()
        }

        mRootView.findViewById<TextView>(R.id.mMessageComment).singleClick {
            "/commentMessageList/activity".froward()
        }

        // With no liver passed to the constructor the header is hidden and no private-chat
        // listener is set.
        if (mLiverInfo == null) {
            mRootView.findViewById<ConstraintLayout>(R.id.mLiverInfo).visibility = View.GONE
        } else {
            mRootView.findViewById<ConstraintLayout>(R.id.mLiverInfo).visibility = View.VISIBLE
            mLiverInfo.userImg.loader(mRootView.findViewById<RoundedImageView>(R.id.mUserImg))
            mRootView.findViewById<TextView>(R.id.mUserName).text = mLiverInfo.name

            mRootView.findViewById<TextView>(R.id.mPrivateChat).singleClick {
                // The liver id gets a "u" prefix, so id 42 becomes "u42", which does not start
                // with "s" and routes to the plain chat screen.
                toChat(generateChatInfo("u${mLiverInfo.id}", mLiverInfo.name))
            }
        }

        // Conversation items already carry their own ids, so they go to toChat with no prefix
        // added.
        mRootView.findViewById<ConversationListView>(R.id.mConversationListView).ready(childFragmentManager) {
            toChat(generateChatInfo(it.userId, it.userName))
        }
    }

    private fun generateChatInfo(chatId: String, chatName: String): ChatInfo {
        val mChatInfo = ChatInfo()
        mChatInfo.id = chatId
        mChatInfo.chatName = chatName
        // Every chat built here is one-to-one, whether it comes from the liver header or from the
        // list.
        mChatInfo.type = TIMConversationType.C2C.value()
        return mChatInfo
    }

    private fun toChat(chatInfo: ChatInfo) {
        // ids starting with "s" open the show chat screen
        val url = if (chatInfo.id.startsWith("s")) {
            "/chatWithShow/activity"
        } else {
            "/chat/activity"
        }
        // The target screen receives ChatInfo as a JSON string under the "chatInfo" key.
        url.buildRouter().withString(
            "chatInfo",
            gson.toJson(chatInfo)
        ).navigation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list view is destroyed together with the dialog, after the parent's own teardown.
        mRootView.findViewById<ConversationListView>(R.id.mConversationListView).destroy()
    }
}

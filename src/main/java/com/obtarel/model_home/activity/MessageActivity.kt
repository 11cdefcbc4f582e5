/*
 * Shows the message center: a dot for unread system notices, buttons to three message lists, and a
 * list of one-to-one chats. main registers the observer on uiSysTidCount before findSysTiding
 * starts the load, so the count cannot arrive before anyone listens. initView then wires the
 * clicks. Tapping a chat builds a ChatInfo, turns it into JSON and passes it to the chat screen by
 * route.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.utils.StatusBarUtils
import com.obtarel.library_common.module.im.IMUtil
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.google.gson.Gson
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_message.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/message/activity")
class MessageActivity : BaseActivity(R.layout.activity_message) {
    private val mViewModel by viewModel<HomeViewModel>()

    private val gson = Gson()

    override fun main() {
        initData()
        initView()
    }

    private fun initData() {
        mViewModel.uiSysTidCount.observe(this) {
            it.isSuccess()?.let {
                // The inner it is the success value, the count: 0 hides the dot and 3 shows it. A
                // failed result leaves the dot as it was.
                mUnreadSystem.visibility = if (it == 0) View.GONE else View.VISIBLE
            }
        }
        mViewModel.findSysTiding()
    }

    private fun initView() {
        StatusBarUtils.setStateBarTextColor(this, false)

        messageBack.singleClick {
            onBackPressed()
        }

        mMessageIgnoreUnread.singleClick {
            // Asks the view model to mark every system notice read and hides the dot at once
            // instead of waiting for a new count. It then marks the chats read as well.
            mViewModel.readSysTidingAll()
            mUnreadSystem.visibility = View.GONE

            mConversationListView.readAll()
        }

        mMessageSystem.singleClick {
            "/systemMessageList/activity".froward()
        }

        mMessageTop.singleClick {
            "/upMessageList/activity".froward()
        }

        mMessageComment.singleClick {
            "/commentMessageList/activity".froward()
        }

        mConversationListView.ready(supportFragmentManager) {
            IMUtil.deleteCustomCmdMessages(it.userId)

            // The chat screen gets this ChatInfo only as a JSON string under the key chatInfo, so
            // any field set here must survive Gson serialization.
            val chatInfo = ChatInfo().apply {
                id = it.userId
                chatName = it.userName
                type = TIMConversationType.C2C.value()
                isTopChat = false
            }

            // ids starting with "s" open the show chat screen
            buildRouter(if (chatInfo.id.startsWith("s")) "/chatWithShow/activity" else "/chat/activity")
                .withString("chatInfo", gson.toJson(chatInfo))
                .navigation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the chat list view along with the screen.
        mConversationListView.destroy()
    }
}

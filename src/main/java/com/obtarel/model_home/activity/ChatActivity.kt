/*
 * Runs a one-to-one chat screen, reached through the "/chat/activity" route and built on the TIM
 * chat layout. initData decodes the injected chatInfo JSON into mChatInfo and asks the view model
 * for the other user's info. If that user's state is anything other than 1, the input bar is
 * swapped for the follow hints until a follow request succeeds. initChatView wires the follow
 * button, location message drawing, the voice and location input actions and a hidden voice panel,
 * then hands mChatInfo to the layout. mUserId reads mChatInfo, so mChatInfo must be assigned
 * before mUserId or initChatView use it.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.module.im.LocationInputUtil
import com.obtarel.model_home.widget.AudioInputView
import com.google.gson.Gson
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

import luyao.util.ktx.ext.dp2px

import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/chat/activity")
class ChatActivity : BaseChatActivity(){

    private val mViewModel : HomeViewModel by viewModel()

    /**
     * Assigned only in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mChatInfo: ChatInfo

    // Filled from the "chatInfo" intent extra by ChatActivity$$ARouter$$Autowired
    lateinit var mChatInfoStr: String

    /**
     * Stays null unless addAudioInputView finds a FrameLayout to host it; the voice action then
     * does nothing.
     */
    private  var mAudioInputView : AudioInputView? = null

    private lateinit var mUnfollowTopHint : ConstraintLayout

    private lateinit var mUnfollowBottomHint : TextView

    // IM ids are "u" + the app's user id; the backend and the H5 pages take the user id
    private val mUserId get() = mChatInfo.id.removePrefix("u")

    override fun initData() {
        super.initData()
        val gson = Gson()
        // If the extra was never injected, reading mChatInfoStr throws here before any parsing.
        mChatInfo = gson.fromJson(mChatInfoStr, ChatInfo::class.java)
        mViewModel.apply {
            uiOtherUserInfo.observe(this@ChatActivity,{
                it.isSuccess()?.apply {
                    // Any state other than 1 shows both follow hints and hides the input bar.
                    if(1!=state){
                        displayUnfollow()
                    }
                }
            })

            uiFollowUser.observe(this@ChatActivity,{
                it.isSuccess()?.apply {
                    // A successful follow hides the hints and brings the input bar back.
                    displayUnfollow(false)
                }
            })
            // The result arrives through uiOtherUserInfo, observed above.
            findUser(mUserId)
        }
    }

    override fun initChatView() {
        super.initChatView()
        // Both hints are looked up inside the ChatLayout, so they must be part of its view tree.
        mUnfollowTopHint = findViewById<ChatLayout>(R.id.mChatView).findViewById(R.id.mUnfollowTopHint)
        mUnfollowBottomHint = findViewById<ChatLayout>(R.id.mChatView).findViewById(R.id.mUnfollowBottomHint)

        mUnfollowTopHint.findViewById<TextView>(R.id.mFollowButton)
            .singleClick {
                // A successful response is delivered to the uiFollowUser observer set up in
                // initData.
                mViewModel.follow(mUserId, false)
            }

        findViewById<ChatLayout>(R.id.mChatView).messageLayout.setOnCustomMessageDrawListener(object : IOnCustomMessageDrawListener{
            override fun onDraw(
                customMessage: ICustomMessageViewGroup,
                messageInfo: MessageInfo
            ) {
                // Only messages that LocationInputUtil recognises as locations get drawn here;
                // nothing is added to other custom messages.
                if(LocationInputUtil.isLocation(messageInfo)){
                    LocationInputUtil.handleLocationMessage(this@ChatActivity,customMessage,messageInfo)
                }
            }
        })

        findViewById<ChatLayout>(R.id.mChatView).inputLayout.apply {
            // Video recording and file sending are removed; the voice and location actions below
            // are added in their place.
            this.disableVideoRecordAction(true)
            this.disableSendFileAction(true)

            addAction(InputMoreActionUnit().apply {
                this.iconResId = com.obtarel.library_common.R.drawable.icon_yysr
                this.action = "语音输入"
                this.setOnClickListener {
                   onAudioInput()
                }
            })

            addAction(InputMoreActionUnit().apply {
                this.iconResId = com.obtarel.library_common.R.drawable.icon_wz
                this.action = "位置"
                this.setOnClickListener {
                    onLocationInput()
                }
            })
            // Attaches the voice panel that the voice input action shows.
            addAudioInputView(this)
        }

        // Runs last, after the listeners and input actions are in place.
        findViewById<ChatLayout>(R.id.mChatView).setChatInfo(mChatInfo)
    }

    override fun onUserIconClick(userId: String) {
        super.onUserIconClick(userId)
        // Uses the clicked id rather than mUserId, so "u123" opens the page with Id=123.
        userId.run {
            "/webView/activity".buildRouter()
                .withString("url","pageA/userIndex?type=1&Id=${removePrefix("u")}")
                .navigation()
        }
    }

    /**
     * Always reports the chat partner, whichever avatar was clicked.
     */
    override fun onTipOffClick() {
        "/tipOff/activity".buildRouter().withString("id",mUserId)
            .withString("type",TipOffActivity.TYPE_REPORT_USER).navigation()
    }

    private fun displayUnfollow(display : Boolean = true){
        if(display){
            mUnfollowTopHint.visibility = View.VISIBLE
            mUnfollowBottomHint.visibility = View.VISIBLE
            findViewById<ChatLayout>(R.id.mChatView).inputLayout.visibility = View.GONE
        }else{
            mUnfollowTopHint.visibility = View.GONE
            mUnfollowBottomHint.visibility = View.GONE
            findViewById<ChatLayout>(R.id.mChatView).inputLayout.visibility = View.VISIBLE
        }
    }

    private fun addAudioInputView(inputLayout: InputLayout){
        // The panel is added only when the input layout's first child is a FrameLayout; otherwise
        // mAudioInputView stays null.
        val parentView = inputLayout.getChildAt(0)
        if(parentView is FrameLayout){
            mAudioInputView = AudioInputView(this).apply {
                this.setListener(object :AudioInputView.AudioInputEventListener{
                    override fun onCompleted(content: String) {
                        // Blank or whitespace-only results are dropped; the rest pass through
                        // onKeywordCheck before being sent as text.
                        if(content.trim().length > 0){
                            this@ChatActivity.findViewById<ChatLayout>(R.id.mChatView)
                                .sendMessage(MessageInfoUtil.buildTextMessage(onKeywordCheck(content)),false)
                        }
                    }
                })
            }
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Overrides the WRAP_CONTENT height with a fixed 220 dp, converted to pixels.
                this.height = dp2px(220)
            }
            parentView.addView(mAudioInputView,params)
        }
    }

    private fun onAudioInput(){
        // Only shows the panel; nothing in this class hides it again.
        mAudioInputView?.visibility = View.VISIBLE
    }

    private fun onLocationInput(){
        LocationInputUtil.inputLocation(findViewById(R.id.mChatView),mViewModel)
    }
}

/*
 * Opens a chat with a shop: the route supplies the conversation as ChatInfo JSON, initData parses
 * it, and initChatView binds it to the ChatLayout with picture input as the only input enabled.
 * initData must run before anything reads mChatInfo, including onTipOffClick, which sends the shop
 * to the report screen.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.ref
import com.obtarel.baselibrary.ext.refMethod
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.dialog.IMPhotoDialog
import com.google.gson.Gson
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

@Route(path = "/chatWithShow/activity")
class ChatWithShopActivity : BaseChatActivity() {

    /**
     * JSON text of a ChatInfo taken from the "chatInfo" extra; if it was never set, initData's
     * read throws UninitializedPropertyAccessException.
     */
    @Autowired(name = "chatInfo")
    lateinit var mChatInfoStr: String

    private lateinit var mChatInfo: ChatInfo

    override fun main() {
        // The order matters because initChatView hands mChatInfo to the layout, so running it
        // first would read an uninitialized lateinit.
        initData()
        initChatView()
    }

    override fun initData() {
        super.initData()
        mChatInfo = Gson().fromJson<ChatInfo>(mChatInfoStr, ChatInfo::class.java)
    }

    override fun initChatView() {
        super.initChatView()
        findViewById<ChatLayout>(R.id.mChatView).messageLayout.setAvatar(com.obtarel.library_common.R.drawable.img_kgtx)
        // Audio, emoji, more-panel and send are turned off here, and initPicButton then forces the
        // picture button visible.
        findViewById<ChatLayout>(R.id.mChatView).inputLayout.apply {
            disableAudioInput(true)
            disableEmojiInput(true)
            disableMoreInput(true)
            disableSendButton(true)
        }
        initPicButton()
        findViewById<ChatLayout>(R.id.mChatView).chatInfo = mChatInfo
    }

    override fun onTipOffClick() {
        // Every lowercase "s" in the chat id is removed, so "s42" becomes "42", before it is
        // passed as the report id.
        buildRouter("/tipOff/activity")
            .withString("id", mChatInfo.id.replace("s", ""))
            .withString("type", TipOffActivity.TYPE_REPORT_SHOP)
            .navigation()
    }

    private fun initPicButton() {
        val inputLayout = findViewById<ChatLayout>(R.id.mChatView).inputLayout
        val picBtn = findViewById<ChatLayout>(R.id.mChatView).inputLayout
            .findViewById<ImageView>(com.tencent.qcloud.tim.uikit.R.id.pic_btn).also {
                it.visibility = View.VISIBLE
            }
        picBtn.singleClick {
            // Runs the input layout's showInputMoreLayout routine by name, then sets its
            // mInputMoreView to GONE so the photo dialog appears in place of that panel.
            inputLayout.refMethod<Any?>("showInputMoreLayout")
            val mInputMoreView: View = inputLayout.ref("mInputMoreView")
            mInputMoreView.visibility = View.GONE

            // The first callback starts sending an existing photo and the second starts camera
            // capture.
            IMPhotoDialog({
                findViewById<ChatLayout>(R.id.mChatView).inputLayout.startSendPhoto()
            }, {
                findViewById<ChatLayout>(R.id.mChatView).inputLayout.startCapture()
            }).show(supportFragmentManager)
        }
    }
}

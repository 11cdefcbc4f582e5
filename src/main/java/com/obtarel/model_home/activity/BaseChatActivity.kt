/*
 * Sets up a standard chat screen around the chat view in activity_chat. main runs route injection
 * first, then configures the title bar, input filtering and message list. The open hooks for the
 * keyword check, the report click and the avatar click let subclasses change behaviour without
 * touching the view wiring. Location messages are drawn through LocationInputUtil.
 */
package com.obtarel.model_home.activity

import android.graphics.Color
import android.view.View
import androidx.arch.core.util.Function
import androidx.core.content.res.ResourcesCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.baselibrary.ext.field
import com.obtarel.model_home.R
import com.obtarel.model_home.module.im.KeywordUtil
import com.obtarel.model_home.module.im.LocationInputUtil
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import kotlinx.android.synthetic.main.activity_chat.*

/**
 * @Desc:常规聊天页面
 */
open class BaseChatActivity : BaseActivity(R.layout.activity_chat) {
    // Injection runs before view setup, so routed fields are already filled when a subclass's
    // initChatView override runs.
    override fun main() {
        initData()
        initChatView()
    }

    open fun initData() {
        ARouter.getInstance().inject(this);
    }

    open fun initChatView() {
        mChatView.initDefault()

        mChatView.titleBar.apply {
            setLeftIcon(R.drawable.nav_back2)
            setOnLeftClickListener { onBackPressed() }
            rightIcon.visibility = View.GONE

            // The right slot shows a text label for reporting in place of the icon, which is
            // hidden above.
            setTitle("举报", ITitleBarLayout.POSITION.RIGHT)
            setOnRightClickListener { onTipOffClick() }

        }

        mChatView.inputLayout.apply {  // 发送文字前的敏感词过滤
            // Writes the input layout's mTextMessageCheck field through the reflective field
            // handle. It installs a function that sends typed text through onKeywordCheck, so a
            // subclass override of the filter applies to every message checked there.
            field<InputLayout>("mTextMessageCheck").set(this, Function<String, String> {
                onKeywordCheck(it)
            })

        }

        mChatView.messageLayout.apply {
            setLeftBubble(ResourcesCompat.getDrawable(resources, R.drawable.bg_f2f2f2_20, null))
            setRightBubble(ResourcesCompat.getDrawable(resources, R.drawable.bg_f9cd15_20, null))

            setRightChatContentFontColor(Color.WHITE)
            setLeftChatContentFontColor(Color.BLACK)
            setOnItemClickListener(object :MessageLayout.OnItemClickListener{
                override fun onMessageLongClick(view: View?, position: Int, messageInfo: MessageInfo?) {
                    showItemPopMenu(position - 1, messageInfo, view)
                }

                override fun onUserIconClick(view: View?, position: Int, messageInfo: MessageInfo) {
                    // The qualified this is needed because the anonymous listener has its own
                    // onUserIconClick with a different signature.
                    this@BaseChatActivity.onUserIconClick(messageInfo.fromUser)
                }

            })

            // 在MessageLayout中添加自定义消息的绘制规则（定义位置消息如何显示）
            setOnCustomMessageDrawListener(object:IOnCustomMessageDrawListener{
                override fun onDraw(group: ICustomMessageViewGroup, info: MessageInfo) {
                    // Custom messages that are not locations are left undrawn by this listener.
                    if (LocationInputUtil.isLocation(info)) {
                        LocationInputUtil.handleLocationMessage(
                            this@BaseChatActivity,
                            group,
                            info
                        )
                    }
                }
            })

        }
    }
    /**
     * 敏感词过滤的方法
     */
    open fun onKeywordCheck(text: String): String {
        // The default filter delegates to KeywordUtil, and overriding this method lets a subclass
        // add to or replace those rules.
        return KeywordUtil.replace(text)
    }

    /**
     * 右上角点击事件
     */
    open fun onTipOffClick() {}

    /**
     * 用户头像单击
     */
    open fun onUserIconClick(userId:String){}
}

// Stand-in for the chat UI kit's chat screen body (own chat UI over the IM stand-in): title bar, the conversation's messages (history, new ones, read marks) and the input bar.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Children from a layout file come after the title bar, the message list and the input bar. */
public class ChatLayout extends LinearLayout {
    private static final int HISTORY_COUNT = 20;

    private final TitleBarLayout mTitleBar;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;
    private ChatInfo mChatInfo;
    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (!isThisChat(msg)) return;
            mMessageLayout.addMessage(MessageInfoUtil.convert(msg));
            markRead();
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mMessageLayout = new MessageLayout(context);
        mInputLayout = new InputLayout(context);
        mInputLayout.setMessageHandler(msg -> sendMessage(msg, false));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mMessageLayout);
        addView(mTitleBar);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mInputLayout);
    }

    public void initDefault() {
        mTitleBar.setTitle(mChatInfo == null ? "" : mChatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    private boolean isGroup() {
        return mChatInfo != null && mChatInfo.getType() == 2;
    }

    private boolean isThisChat(V2TIMMessage msg) {
        if (mChatInfo == null || mChatInfo.getId() == null) return false;
        return isGroup() ? mChatInfo.getId().equals(msg.getGroupID()) : msg.getGroupID() == null && mChatInfo.getId().equals(msg.getUserID());
    }

    private void markRead() {
        // Only C2C chats are marked read in this stub. The UI kit's chat screen also marks group
        // chats as read.
        if (!isGroup()) V2TIMManager.getMessageManager().markC2CMessageAsRead(mChatInfo.getId(), null);
    }

    /** Shows the chat's latest messages, marks them read and follows new ones. */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mTitleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
        // Group chats load no history in this stub. The UI kit's chat screen loads group history
        // as well as C2C history.
        if (isGroup()) return;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), HISTORY_COUNT, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                List<MessageInfo> rows = new ArrayList<>();
                for (V2TIMMessage m : messages) rows.add(MessageInfoUtil.convert(m));
                Collections.reverse(rows);
                mMessageLayout.setData(rows);
                markRead();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }
        });
    }

    /**
     * This stub ignores retry and shows the message only after the send succeeds. The UI kit adds
     * a new message to the list at once with a sending status, marks it failed on error, and does
     * not add it again when retry is true.
     */
    public void sendMessage(MessageInfo msg, boolean retry) {
        if (mChatInfo == null || msg == null || msg.getTimMessage() == null) return;
        String id = mChatInfo.getId();
        V2TIMManager.getMessageManager().sendMessage(msg.getTimMessage(), isGroup() ? null : id, isGroup() ? id : null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        msg.setSelf(true);
                        msg.setFromUser(sent.getSender());
                        msg.setMsgTime(sent.getTimestamp());
                        mMessageLayout.addMessage(msg);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(desc);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
    }
}

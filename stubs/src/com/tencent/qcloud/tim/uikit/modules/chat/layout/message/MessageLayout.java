// Stand-in for the chat UI kit's message list (own chat UI over the IM stand-in): one row per message, avatar and content; custom messages drawn by the app's hook.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends LinearLayout {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> mData = new ArrayList<>();
    private Drawable mLeftBubble, mRightBubble;
    private int mLeftFontColor = Color.BLACK, mRightFontColor = Color.BLACK, mAvatar;
    private OnItemClickListener mOnItemClickListener;
    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;

    public MessageLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setLeftBubble(Drawable drawable) {
        mLeftBubble = drawable;
        refresh();
    }

    public void setRightBubble(Drawable drawable) {
        mRightBubble = drawable;
        refresh();
    }

    public void setLeftChatContentFontColor(int color) {
        mLeftFontColor = color;
        refresh();
    }

    public void setRightChatContentFontColor(int color) {
        mRightFontColor = color;
        refresh();
    }

    public void setAvatar(int resId) {
        mAvatar = resId;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
        refresh();
    }

    /** The long-press menu of a message: "删除" deletes it from the conversation and the list. */
    public void showItemPopMenu(int index, MessageInfo info, View view) {
        if (info == null || view == null) return;
        android.widget.PopupMenu menu = new android.widget.PopupMenu(getContext(), view);
        menu.getMenu().add("删除").setOnMenuItemClickListener(item -> {
            if (info.getTimMessage() != null) com.tencent.imsdk.v2.V2TIMManager.getMessageManager().deleteMessages(java.util.Collections.singletonList(info.getTimMessage()), null);
            mData.remove(info);
            refresh();
            return true;
        });
        menu.show();
    }

    public List<MessageInfo> getData() {
        return mData;
    }

    public void setData(List<MessageInfo> data) {
        mData.clear();
        mData.addAll(data);
        refresh();
    }

    public void addMessage(MessageInfo info) {
        mData.add(info);
        addView(row(info, mData.size() - 1));
    }

    private void refresh() {
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) addView(row(mData.get(i), i));
    }

    private static class Content extends FrameLayout implements ICustomMessageViewGroup {
        Content(Context context) {
            super(context);
        }

        @Override
        public void addMessageContentView(View view) {
            if (view.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) view.getParent()).removeView(view);
            addView(view);
        }
    }

    private View row(MessageInfo info, int position) {
        Context c = getContext();
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(HORIZONTAL);
        row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
        ImageView avatar = new ImageView(c);
        if (mAvatar != 0) avatar.setImageResource(mAvatar);
        avatar.setOnClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onUserIconClick(v, position, info);
        });
        Content content = new Content(c);
        if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM && mOnCustomMessageDrawListener != null) {
            mOnCustomMessageDrawListener.onDraw(content, info);
        } else {
            TextView text = new TextView(c);
            text.setText(String.valueOf(info.getExtra()));
            text.setTextColor(info.isSelf() ? mRightFontColor : mLeftFontColor);
            Drawable bubble = info.isSelf() ? mRightBubble : mLeftBubble;
            if (bubble != null) {
                text.setBackground(bubble.getConstantState() != null ? bubble.getConstantState().newDrawable() : bubble);
            }
            content.addView(text);
        }
        content.setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onMessageLongClick(v, position, info);
            return true;
        });
        if (info.isSelf()) {
            row.addView(content);
            row.addView(avatar);
        } else {
            row.addView(avatar);
            row.addView(content);
        }
        return row;
    }
}

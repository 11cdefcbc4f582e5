// Stand-in for the chat UI kit's input bar (own chat UI over the IM stand-in): text box and send, picture button, "more" panel of actions.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.arch.core.util.Function;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Child 0 is a FrameLayout holding the bar (audio, text, emoji, more, picture, send); child 1 is the
 * "more" panel. The picture button has the app's id "pic_btn" when the app defines one. Text goes
 * through mTextMessageCheck (set by the app) before it is sent.
 */
public class InputLayout extends LinearLayout {
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private Function<String, String> mTextMessageCheck;
    private final View mInputMoreView;
    private final LinearLayout mMoreActions;
    private final EditText mTextInput;
    private final ImageView mAudioButton, mEmojiButton, mMoreButton, mPicButton;
    private final Button mSendButton;
    private final List<InputMoreActionUnit> mActions = new ArrayList<>();
    private final InputMoreActionUnit mVideoAction = new InputMoreActionUnit(), mFileAction = new InputMoreActionUnit();
    private MessageHandler mMessageHandler;

    public InputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FrameLayout barFrame = new FrameLayout(context);
        LinearLayout bar = new LinearLayout(context);
        mAudioButton = new ImageView(context);
        mTextInput = new EditText(context);
        mEmojiButton = new ImageView(context);
        mMoreButton = new ImageView(context);
        mPicButton = new ImageView(context);
        int picId = getResources().getIdentifier("pic_btn", "id", context.getPackageName());
        mPicButton.setId(picId != 0 ? picId : View.generateViewId());
        mPicButton.setVisibility(GONE);
        mSendButton = new Button(context);
        mSendButton.setText("发送");
        bar.addView(mAudioButton);
        bar.addView(mTextInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mEmojiButton);
        bar.addView(mMoreButton);
        bar.addView(mPicButton);
        bar.addView(mSendButton);
        barFrame.addView(bar);
        addView(barFrame);
        mMoreActions = new LinearLayout(context);
        mInputMoreView = mMoreActions;
        mInputMoreView.setVisibility(GONE);
        addView(mInputMoreView);

        mSendButton.setOnClickListener(v -> sendText());
        mMoreButton.setOnClickListener(v -> {
            if (mInputMoreView.getVisibility() == VISIBLE) mInputMoreView.setVisibility(GONE);
            else showInputMoreLayout();
        });
        InputMoreActionUnit photo = new InputMoreActionUnit();
        photo.setAction("图片");
        photo.setOnClickListener(v -> startSendPhoto());
        InputMoreActionUnit capture = new InputMoreActionUnit();
        capture.setAction("拍照");
        capture.setOnClickListener(v -> startCapture());
        mVideoAction.setAction("录像");
        mVideoAction.setOnClickListener(v -> startActivity(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)));
        mFileAction.setAction("文件");
        mFileAction.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")));
        mActions.add(photo);
        mActions.add(capture);
        mActions.add(mVideoAction);
        mActions.add(mFileAction);
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public EditText getInputText() {
        return mTextInput;
    }

    private void sendText() {
        String text = mTextInput.getText().toString();
        if (text.trim().isEmpty()) return;
        if (mTextMessageCheck != null) text = mTextMessageCheck.apply(text);
        if (mMessageHandler != null) mMessageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
        mTextInput.setText("");
    }

    private void showInputMoreLayout() {
        mMoreActions.removeAllViews();
        for (InputMoreActionUnit unit : mActions) {
            TextView item = new TextView(getContext());
            item.setText(unit.getAction());
            if (unit.getIconResId() != 0) item.setCompoundDrawablesWithIntrinsicBounds(0, unit.getIconResId(), 0, 0);
            item.setOnClickListener(unit.getOnClickListener());
            mMoreActions.addView(item);
        }
        mInputMoreView.setVisibility(VISIBLE);
    }

    public void addAction(InputMoreActionUnit action) {
        mActions.add(action);
    }

    public void disableVideoRecordAction(boolean disable) {
        mActions.remove(mVideoAction);
        if (!disable) mActions.add(mVideoAction);
    }

    public void disableSendFileAction(boolean disable) {
        mActions.remove(mFileAction);
        if (!disable) mActions.add(mFileAction);
    }

    public void disableAudioInput(boolean disable) {
        mAudioButton.setVisibility(disable ? GONE : VISIBLE);
    }

    public void disableEmojiInput(boolean disable) {
        mEmojiButton.setVisibility(disable ? GONE : VISIBLE);
    }

    public void disableMoreInput(boolean disable) {
        mMoreButton.setVisibility(disable ? GONE : VISIBLE);
    }

    public void disableSendButton(boolean disable) {
        mSendButton.setVisibility(disable ? GONE : VISIBLE);
    }

    /** Opens the gallery (picture messages are not sent by this kit). */
    public void startSendPhoto() {
        startActivity(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
    }

    /** Opens the camera (picture messages are not sent by this kit). */
    public void startCapture() {
        startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    private void startActivity(Intent intent) {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            (c != null ? c : getContext()).startActivity(intent);
        } catch (RuntimeException ignored) {
            // no gallery or camera
        }
    }
}

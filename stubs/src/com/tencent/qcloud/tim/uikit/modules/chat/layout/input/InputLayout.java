// Stand-in for the chat UI kit's input bar (own chat UI over the IM stand-in): text box and send, picture button, "more" panel of actions.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Child 0 is a FrameLayout holding the bar (audio, text, emoji, more, picture, send; the image buttons
 * are coloured squares showing 语音 / 表情 / 更多 / 图片); child 1 is the "more" panel. The picture button has the app's id "pic_btn" when the app defines one. Text goes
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
        // The audio and emoji buttons get no click listener in this stub, so tapping them does
        // nothing, unlike the chat UI kit, where they switch the bar to voice input and open the
        // emoji panel.
        mAudioButton = button(context, 0xFF607D8B, "语音");
        mTextInput = new EditText(context);
        mEmojiButton = button(context, 0xFFF57C00, "表情");
        mMoreButton = button(context, 0xFF4CAF50, "更多");
        mPicButton = button(context, 0xFF2196F3, "图片");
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

    /** A plain coloured square with its word, in place of the kit's icons. */
    private ImageView button(Context context, int color, String word) {
        ImageView button = new ImageView(context);
        float density = context.getResources().getDisplayMetrics().density;
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * density);
        button.setImageDrawable(new ColorDrawable(color) {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                canvas.drawText(word, getBounds().exactCenterX(), getBounds().exactCenterY() - (text.ascent() + text.descent()) / 2, text);
            }
        });
        button.setContentDescription(word);
        int size = (int) (36 * density);
        button.setLayoutParams(new LayoutParams(size, size));
        return button;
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

    /** Opens the gallery; the picture chosen is sent as a picture message. */
    public void startSendPhoto() {
        pick(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
    }

    /** Opens the camera; the photo taken is sent as a picture message. */
    public void startCapture() {
        pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    /** Opens a picker for its result, through a fragment without a view that the screen hosts. */
    private void pick(Intent intent) {
        Context c = getContext();
        while (!(c instanceof FragmentActivity)) c = ((ContextWrapper) c).getBaseContext();
        PickFragment fragment = new PickFragment();
        fragment.intent = intent;
        fragment.layout = this;
        ((FragmentActivity) c).getSupportFragmentManager().beginTransaction().add(fragment, "InputLayoutPick").commitNowAllowingStateLoss();
    }

    public static class PickFragment extends Fragment {
        Intent intent;
        InputLayout layout;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            try {
                startActivityForResult(intent, 1);
            } catch (RuntimeException ignored) {
                // no gallery or camera
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && layout.mMessageHandler != null) {
                layout.mMessageHandler.sendMessage(MessageInfoUtil.buildImageMessage(data.getData().toString()));
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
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

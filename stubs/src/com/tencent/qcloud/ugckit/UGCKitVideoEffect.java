// Stand-in for the video-editing UI kit's effect screen body (own editing UI): keeps the effect type; "完成" applies, back cancels.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.ugckit.component.TitleBarLayout;
import com.tencent.qcloud.ugckit.module.PlayerManagerKit;
import com.tencent.qcloud.ugckit.module.effect.IVideoEffectKit;

/**
 * Shows only a title bar in this stub, unlike the kit's effect screen, which also lays out the
 * preview player and the panel of the chosen effect.
 */
public class UGCKitVideoEffect extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final Fragment mFragment = new Fragment();
    private IVideoEffectKit.OnVideoEffectListener mListener;
    private int mEffectType;

    public UGCKitVideoEffect(Context context) {
        this(context, null);
    }

    public UGCKitVideoEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mTitleBar.setOnBackClickListener(v -> backPressed());
        mTitleBar.setRight("完成", v -> {
            PlayerManagerKit.getInstance().stopPlay();
            if (mListener != null) mListener.onEffectApply();
        });
        addView(mTitleBar);
    }

    public void setEffectType(int type) {
        mEffectType = type;
    }

    public int getEffectType() {
        return mEffectType;
    }

    public void setOnVideoEffectListener(IVideoEffectKit.OnVideoEffectListener listener) {
        mListener = listener;
    }

    public void start() {
        PlayerManagerKit.getInstance().startPlayCutTime();
    }

    public void stop() {
        PlayerManagerKit.getInstance().pausePlay();
    }

    public void release() {
        PlayerManagerKit.getInstance().stopPlay();
    }

    public void backPressed() {
        PlayerManagerKit.getInstance().stopPlay();
        if (mListener != null) mListener.onEffectCancel();
    }

    /** The panel of the effect type (an empty fragment here). */
    public Fragment getCurrentFragment() {
        return mFragment;
    }
}

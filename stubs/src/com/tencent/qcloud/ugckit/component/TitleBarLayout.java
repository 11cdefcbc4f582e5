// Stand-in for the video-editing UI kit's title bar (own editing UI): back, title and a right action.
package com.tencent.qcloud.ugckit.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarLayout extends LinearLayout {
    private final TextView mBack, mTitle, mRight;

    public TitleBarLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mBack = new TextView(context);
        mBack.setText("返回");
        mTitle = new TextView(context);
        mRight = new TextView(context);
        addView(mBack);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRight);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setRight(String text, OnClickListener listener) {
        mRight.setText(text);
        mRight.setOnClickListener(listener);
    }
}

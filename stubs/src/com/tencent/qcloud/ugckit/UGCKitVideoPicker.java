// Stand-in for the video-editing UI kit's video picker (own editing UI): lists the device's videos (MediaStore); tap to select, "下一步" hands them over.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.ugckit.component.TitleBarLayout;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;
import com.tencent.qcloud.ugckit.module.picker.view.IPickerLayout;

import java.util.ArrayList;

/**
 * Lists videos as plain file names without thumbnails in this stub, unlike the kit's picker, which
 * shows a thumbnail grid; pauseRequestBitmap and resumeRequestBitmap only flip a flag that nothing
 * here reads.
 */
public class UGCKitVideoPicker extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final LinearLayout mList;
    private final ArrayList<TCVideoFileInfo> mSelected = new ArrayList<>();
    private IPickerLayout.OnPickerListener mListener;
    private boolean mPaused;

    public UGCKitVideoPicker(Context context) {
        this(context, null);
    }

    public UGCKitVideoPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mTitleBar.setRight("下一步", v -> {
            if (mListener != null) mListener.onPickedList(new ArrayList<>(mSelected));
        });
        mList = new LinearLayout(context);
        mList.setOrientation(VERTICAL);
        addView(mTitleBar);
        addView(mList);
        load();
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public void setOnPickerListener(IPickerLayout.OnPickerListener listener) {
        mListener = listener;
    }

    public void pauseRequestBitmap() {
        mPaused = true;
    }

    public void resumeRequestBitmap() {
        mPaused = false;
    }

    private void load() {
        String[] cols = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        try (Cursor c = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, null, null, null)) {
            while (c != null && c.moveToNext()) {
                TCVideoFileInfo info = new TCVideoFileInfo();
                info.setFilePath(c.getString(0));
                info.setFileName(c.getString(1));
                info.setDuration(c.getLong(2));
                TextView item = new TextView(getContext());
                item.setText(info.getFileName());
                item.setOnClickListener(v -> {
                    if (!mSelected.remove(info)) mSelected.add(info);
                    v.setSelected(mSelected.contains(info));
                });
                mList.addView(item);
            }
        } catch (RuntimeException ignored) {
            // no media store
        }
    }
}

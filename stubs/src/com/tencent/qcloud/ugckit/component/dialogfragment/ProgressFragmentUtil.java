// Stand-in for the video-editing UI kit's progress dialog (own editing UI): title, percentage and a stop button.
package com.tencent.qcloud.ugckit.component.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a plain AlertDialog with a percentage message in this stub, unlike the kit, which shows
 * its own progress dialog fragment.
 */
public class ProgressFragmentUtil {
    public interface IProgressListener {
        void onStop();
    }

    private final Activity mActivity;
    private String mTitle;
    private AlertDialog mDialog;
    private int mProgress;

    public ProgressFragmentUtil(Activity activity, String title) {
        mActivity = activity;
        mTitle = title;
    }

    public void setTitle(String title) {
        mTitle = title;
        if (mDialog != null) mDialog.setTitle(title);
    }

    public void showLoadingProgress(IProgressListener listener) {
        dismissLoadingProgress();
        mProgress = 0;
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage("0%")
                .setCancelable(false)
                .setNegativeButton("停止", (d, w) -> {
                    if (listener != null) listener.onStop();
                })
                .create();
        mDialog.show();
    }

    public void updateGenerateProgress(int progress) {
        mProgress = progress;
        if (mDialog != null) mDialog.setMessage(progress + "%");
    }

    public int getProgress() {
        return mProgress;
    }

    public void dismissLoadingProgress() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        mDialog = null;
    }
}

// Stand-in for the video-editing UI kit's picker listener (own editing UI).
package com.tencent.qcloud.ugckit.module.picker.view;

import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.util.ArrayList;

public interface IPickerLayout {
    interface OnPickerListener {
        void onPickedList(ArrayList<TCVideoFileInfo> list);
    }
}

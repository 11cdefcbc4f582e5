package com.obtarel.model_home.dialog

import android.view.View
import android.widget.TextView
import com.obtarel.model_home.R

internal class ChooseMusicDialogMain3(private val dialog: ChooseMusicDialog) : Runnable {

    /**
     * The empty entry is added before getMusicList(), so it stays first. Adapter and view updates
     * are posted to the UI thread.
     */
    override fun run() {
        dialog.mData.add(dialog.emptyMusicEntity())
        dialog.getMusicList()
        dialog.requireActivity().runOnUiThread(object : Runnable {
            override fun run() {
                dialog.mAdapter.setData(dialog.mData)
                dialog.mRootView.findViewById<TextView>(R.id.mLoadText).visibility = View.GONE
            }
        })
    }
}

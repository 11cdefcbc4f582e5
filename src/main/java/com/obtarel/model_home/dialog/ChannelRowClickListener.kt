/*
 * Makes a tap anywhere on a channel row check that row's mChannelCheck radio button, found through
 * the holder's containerView.
 */
package com.obtarel.model_home.dialog

import android.view.View
import android.widget.RadioButton
import com.obtarel.model_home.R

internal class ChannelRowClickListener(private val holder: LiveChannelDialog.ChannelViewHolder) : View.OnClickListener {


    override fun onClick(v: View) {
        holder.containerView.findViewById<RadioButton>(R.id.mChannelCheck).isChecked = true
    }

}

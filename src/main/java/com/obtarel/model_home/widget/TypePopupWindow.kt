/*
 * Shows a channel type picker as a popup whose layout is inflated once. Its close icon dismisses
 * the popup, and its recycler lays the given adapter out in a five-column grid. Touches outside
 * can dismiss it, but the popup does not take focus.
 */
package com.obtarel.model_home.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.ChannelBean

class TypePopupWindow(
    context: Context,
    val typeAdapter: CommonAdapter<ChannelBean>,
    val anchor: View
) {

    private val view = View.inflate(context, R.layout.popup_live_type, null)

    private val pop = PopupWindow(view, MATCH_PARENT, WRAP_CONTENT)

    init {
        view.findViewById<ImageView>(R.id.popLiveTypeClose).singleClick {
            dismiss()
        }
        view.findViewById<RecyclerView>(R.id.popLiveTypeRecycler).apply {
            layoutManager = GridLayoutManager(context, 5)
            adapter = typeAdapter
        }
        pop.isOutsideTouchable = true
        pop.isFocusable = false
    }

    fun show() {
        // The y offset of minus the anchor height moves the popup up from below the anchor so it
        // starts at the anchor's top edge.
        pop.showAsDropDown(anchor, 0, -anchor.height, Gravity.BOTTOM)
    }

    fun dismiss() {
        pop.dismiss()
    }
}

package com.obtarel.model_home.widget

import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * Passed to a refresh request; stops the layout's refresh indicator when invoked.
 */
internal class `ConversationListView$init$1$1`(private val layout: RefreshLayout) : () -> Unit {

    override fun invoke() {
        layout.finishRefresh()
    }
}

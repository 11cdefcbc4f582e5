package com.obtarel.model_home.widget

import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * Passed to a next-page request; stops the layout's load-more indicator when invoked.
 */
internal class `ConversationListView$init$2$1`(private val layout: RefreshLayout) : () -> Unit {

    override fun invoke() {
        layout.finishLoadMore()
    }
}

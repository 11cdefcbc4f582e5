package com.obtarel.model_home.widget

import com.obtarel.model_home.module.im.ConversationIM
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * Scrolling to the end loads the next page, and the layout's indicator stops afterwards.
 */
internal object `ConversationListView$init$2` : OnLoadMoreListener {

    override fun onLoadMore(it: RefreshLayout) {
        ConversationIM.nextPage(`ConversationListView$init$2$1`(it))
    }
}

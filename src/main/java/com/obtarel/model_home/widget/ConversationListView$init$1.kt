package com.obtarel.model_home.widget

import com.obtarel.model_home.module.im.ConversationIM
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Pull-to-refresh reloads conversations and hands the layout along so its indicator can stop.
 */
internal object `ConversationListView$init$1` : OnRefreshListener {

    override fun onRefresh(it: RefreshLayout) {
        ConversationIM.refresh(`ConversationListView$init$1$1`(it))
    }
}

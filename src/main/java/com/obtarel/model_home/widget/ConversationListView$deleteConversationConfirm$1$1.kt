package com.obtarel.model_home.widget

import com.obtarel.baselibrary.ext.toast

/**
 * Runs after a conversation is deleted successfully; shows a confirmation toast.
 */
internal object `ConversationListView$deleteConversationConfirm$1$1` : () -> Unit {
    override fun invoke() {
        toast("删除成功")
    }
}

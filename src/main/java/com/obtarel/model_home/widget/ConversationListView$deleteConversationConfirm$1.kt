package com.obtarel.model_home.widget

import com.obtarel.livelibrary.im.ConversationBean
import com.obtarel.model_home.module.im.ConversationIM

/**
 * Deletes the conversation by its id, toasting the outcome either way.
 */
internal class `ConversationListView$deleteConversationConfirm$1`(private val model: ConversationBean) : () -> Unit {

    override fun invoke() {
        ConversationIM.deleteConversation(
            model.id,
            `ConversationListView$deleteConversationConfirm$1$1`,
            `ConversationListView$deleteConversationConfirm$1$2`
        )
    }
}

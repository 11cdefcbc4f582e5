package com.obtarel.model_home.widget

/**
 * Each call creates a new ConversationListenerImpl bound to the given view.
 */
internal class `ConversationListView$mConversationListener$2`(private val view: ConversationListView) :
    () -> ConversationListView.ConversationListenerImpl {

    override fun invoke(): ConversationListView.ConversationListenerImpl {
        return view.ConversationListenerImpl()
    }
}

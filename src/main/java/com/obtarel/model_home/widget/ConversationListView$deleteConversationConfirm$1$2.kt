package com.obtarel.model_home.widget

import com.obtarel.baselibrary.ext.toast

/**
 * Delete failure: the code is ignored and only desc is shown.
 */
internal object `ConversationListView$deleteConversationConfirm$1$2` : (Int, String) -> Unit {
    override fun invoke(code: Int, desc: String) {
        toast("删除失败！$desc")
    }
}

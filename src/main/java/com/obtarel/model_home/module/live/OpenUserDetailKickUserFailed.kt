package com.obtarel.model_home.module.live

import com.obtarel.baselibrary.ext.toast

object OpenUserDetailKickUserFailed : Function1<String?, Unit> {

    /**
     * A null message is shown as the text "null" by the string template.
     */
    override fun invoke(s: String?) {
        toast("踢出失败！${s}")
    }

}

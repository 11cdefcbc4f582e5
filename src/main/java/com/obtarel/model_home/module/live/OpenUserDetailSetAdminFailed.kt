package com.obtarel.model_home.module.live

import com.obtarel.baselibrary.ext.toast

object OpenUserDetailSetAdminFailed : Function1<String?, Unit> {

    override fun invoke(s: String?) {
        // With a null message, nothing is shown.
        s?.let { toast(it) }
    }

}

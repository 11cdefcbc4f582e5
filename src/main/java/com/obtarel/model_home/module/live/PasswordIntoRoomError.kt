package com.obtarel.model_home.module.live

import com.obtarel.baselibrary.ext.toast

internal object PasswordIntoRoomError : (String?) -> Unit {
    override fun invoke(s: String?) {
        // A null error message shows as the literal text "null".
        toast(s.toString())
    }
}

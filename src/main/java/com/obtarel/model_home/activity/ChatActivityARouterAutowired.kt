/*
 * Implements ARouter's ISyringe for ChatActivity: inject copies the "chatInfo" string extra into
 * mChatInfoStr when one is present.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChatActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService =
            ARouter.getInstance().navigation(
                SerializationService::class.java
            )
        // The cast throws for any object that is not a ChatActivity.
        val substitute: ChatActivity = `object` as ChatActivity
        // A missing extra leaves mChatInfoStr unassigned, so initData throws when it reads the
        // field.
        substitute.intent.getStringExtra("chatInfo")?.let { substitute.mChatInfoStr = it }
    }
}

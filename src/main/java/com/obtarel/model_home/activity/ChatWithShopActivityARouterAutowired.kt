/*
 * Copies the "chatInfo" string extra from a ChatWithShopActivity's launch intent into its
 * mChatInfoStr property when inject is called. A target of any other type makes the cast throw
 * ClassCastException.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChatWithShopActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
            serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ChatWithShopActivity
    // A missing extra leaves the property uninitialized
    substitute.mChatInfoStr = substitute.intent.getStringExtra("chatInfo") ?: return
  }
}

/*
 * Copies the videoPath and coverPath string extras from a VideoPublishActivity's launching intent
 * into its lateinit fields when ARouter injects it; the activity calls inject before it reads
 * them.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VideoPublishActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // A target that is not a VideoPublishActivity throws ClassCastException.
    val substitute = target as VideoPublishActivity
    // A missing extra leaves the property uninitialized
    substitute.intent.getStringExtra("videoPath")?.let { substitute.mVideoPath = it }
    substitute.intent.getStringExtra("coverPath")?.let { substitute.mCoverPath = it }
  }
}

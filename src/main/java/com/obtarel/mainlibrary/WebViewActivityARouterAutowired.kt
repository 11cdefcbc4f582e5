package com.obtarel.mainlibrary

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 *
 * ARouter注解自动生成
 */
class `WebViewActivity$$ARouter$$Autowired` : ISyringe
	{
	private var serializationService: SerializationService? = null

	// Copies the "url" string extra onto WebViewActivity.url.
	override fun inject(target: Any?) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		val substitute: WebViewActivity = target as WebViewActivity
		// A missing extra leaves url uninitialized
		substitute.getIntent().getStringExtra("url")?.let { substitute.url = it }
	}
}

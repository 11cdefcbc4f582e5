/*
 * Copies the "title", "subTitle", "lng" and "lat" string extras from a MapActivity's launch intent
 * into its properties of the same names. inject casts its argument to MapActivity, so any other
 * target, or null, throws.
 */
package com.obtarel.library_common.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 *
 * ARouter注解自动生成
 */
class `MapActivity$$ARouter$$Autowired` : ISyringe
	{
	private var serializationService: SerializationService? = null

	override fun inject(target: Any?) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		val substitute: MapActivity = target as MapActivity
		// Missing extras leave the property uninitialized
		substitute.getIntent().getStringExtra("title")?.let { substitute.title = it }
		// Extra keys must match exactly, so callers must put "subTitle" with this casing.
		substitute.getIntent().getStringExtra("subTitle")?.let { substitute.subTitle = it }
		substitute.getIntent().getStringExtra("lng")?.let { substitute.lng = it }
		substitute.getIntent().getStringExtra("lat")?.let { substitute.lat = it }
	}
}

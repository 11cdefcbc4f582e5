/*
 * Copies the "id" and "type" string extras from the launching intent into reportId and type.
 * TipOffActivity calls it through ARouter's inject at the start of main.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TipOffActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than TipOffActivity throws ClassCastException here.
        val substitute = target as TipOffActivity
        // A missing extra leaves the property uninitialized
        substitute.intent.getStringExtra("id")?.let { substitute.reportId = it }
        substitute.intent.getStringExtra("type")?.let { substitute.type = it }
    }
}

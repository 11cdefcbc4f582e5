package com.obtarel.model_home.activity

import android.os.Bundle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name, so the name must stay as it is
class `SystemMessageDetailActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SystemMessageDetailActivity

        // Sets the bundle only when a Parcelable "bundle" extra exists; otherwise main() fills it
        // from the extras.
        substitute.intent.getParcelableExtra<Bundle>("bundle")?.let { substitute.bundle = it }
    }
}

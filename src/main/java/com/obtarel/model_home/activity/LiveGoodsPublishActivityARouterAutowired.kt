package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired"
class `LiveGoodsPublishActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // This cast throws ClassCastException for any target other than LiveGoodsPublishActivity.
        val substitute = target as LiveGoodsPublishActivity
        // A missing extra leaves the property uninitialized
        substitute.intent.getStringExtra("roomId")?.let { substitute.mRoomId = it }
    }
}

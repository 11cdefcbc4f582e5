/*
 * Copies the videoId intent extra into OriginalVideoRoomActivity.initId. Any other object type
 * makes the cast throw. If the extra is missing, initId is left unassigned and reading it throws
 * UninitializedPropertyAccessException.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OriginalVideoRoomActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as OriginalVideoRoomActivity
        substitute.intent.getStringExtra("videoId")?.let { substitute.initId = it }
    }

}

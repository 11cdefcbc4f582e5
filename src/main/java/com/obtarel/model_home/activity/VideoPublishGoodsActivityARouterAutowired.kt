/*
 * Copies the "goods" string extra from the activity's intent into VideoPublishGoodsActivity.goods
 * when ARouter injection runs on it.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VideoPublishGoodsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)
        val substitute = target as VideoPublishGoodsActivity
        // A missing extra leaves goods unset.
        substitute.intent.getStringExtra("goods")?.let { substitute.goods = it }
    }
}

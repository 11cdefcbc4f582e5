/*
 * When ARouter injects a TXLivePushRoomActivity, this copies four intent string extras into that
 * activity's fields under the keys liveInfo, beautyConfigData, beautyInfoData and isSwitch.
 */
package com.obtarel.model_home.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TXLivePushRoomActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object object) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException if inject gets anything other than a
        // TXLivePushRoomActivity.
        TXLivePushRoomActivity substitute = (TXLivePushRoomActivity) object;
        substitute.mLiveInfoStr = substitute.getIntent().getStringExtra("liveInfo");
        substitute.mBeautyConfigData = substitute.getIntent().getStringExtra("beautyConfigData");
        substitute.mBeautyInfoData = substitute.getIntent().getStringExtra("beautyInfoData");
        substitute.isSwitchStr = substitute.getIntent().getStringExtra("isSwitch");
    }
}

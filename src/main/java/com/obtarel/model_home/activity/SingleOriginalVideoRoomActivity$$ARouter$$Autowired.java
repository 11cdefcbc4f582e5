/*
 * Fills the video-room screen's fields from the intent that launched it when ARouter injects into
 * the target.
 */
package com.obtarel.model_home.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SingleOriginalVideoRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a SingleOriginalVideoRoomActivity, or this cast throws
    // ClassCastException.
    SingleOriginalVideoRoomActivity substitute = (SingleOriginalVideoRoomActivity)target;
    // The launcher must put the JSON under this exact key; initData later parses it.
    substitute.videoJson = substitute.getIntent().getStringExtra("video-json");
  }
}

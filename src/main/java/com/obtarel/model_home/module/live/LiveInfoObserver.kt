package com.obtarel.model_home.module.live

import androidx.lifecycle.Observer
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.livelibrary.bean.LiveInfoBean

class LiveInfoObserver<T>(private val liveRoom: LiverLiveRoom) : Observer<BaseViewModel.UiState<LiveInfoBean>> {
    override fun onChanged(state: BaseViewModel.UiState<LiveInfoBean>) {
        state.isSuccess()?.let { success ->
            liveRoom.mRoomIM.sendFinish(liveRoom.mRoomInfo.user.id, success) {
                // On success, polling stops and the room is left only after the finish message's
                // callback runs.
                liveRoom.mOnlineMonitor.cancelSchedule()
                liveRoom.exitRoom()
            }
        }
        state.isError()?.let {
            liveRoom.mOnlineMonitor.cancelSchedule()
            liveRoom.exitRoom()
            // Only the error path finishes the activity. The success path leaves it open.
            liveRoom.mContext.finish()
        }
    }
}

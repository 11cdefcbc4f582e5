package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

/**
 * `room` is public so `OpenUserDetailKickUserSuccess` can reach the room's IM.
 */
class OpenUserDetailKickUser(val room: PlayerLiveRoom) : Function1<LiveUserBean, Unit> {

    override fun invoke(user: LiveUserBean) {
        // Set before the request, and kept even if the request fails.
        user.liveHandle = 2
        // Argument order is user id, then room id, unlike `setLiveAdmin`.
        room.mViewModel.setLiveHandle(user.id, room.mRoomInfo.roomId, user.liveHandle,
            OpenUserDetailKickUserSuccess(this, user), OpenUserDetailKickUserFailed)
    }

}

package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

/**
 * Shared by the user detail flows; holds the room so the request can use its view model and room
 * id.
 */
class OpenUserDetailMuteUser(private val room: PlayerLiveRoom) : Function1<LiveUserBean, Unit> {

    override fun invoke(user: LiveUserBean) {
        // The bean is set before the request, so it keeps this value whether or not the call
        // succeeds.
        user.liveHandle = 1
        room.mViewModel.setLiveHandle(user.id, room.mRoomInfo.roomId, user.liveHandle,
            OpenUserDetailMuteUserSuccess(this, user), OpenUserDetailMuteUserFailed)
    }

}

package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

/**
 * `room` is public so `OpenUserDetailSetAdminSuccess` can reach the room's IM.
 */
class OpenUserDetailSetAdmin(val room: PlayerLiveRoom) : Function2<LiveUserBean, Boolean, Unit> {

    override fun invoke(user: LiveUserBean, isSetAdmin: Boolean) {
        // `isSetAdmin` is not sent in the request. It only sets `user.admin` and is passed on to
        // the success step.
        user.admin = if (isSetAdmin) 1 else 0
        // Argument order is room id, then user id, the reverse of `setLiveHandle`.
        room.mViewModel.setLiveAdmin(room.mRoomInfo.roomId, user.id, OpenUserDetailSetAdminSuccess(this, user, isSetAdmin), OpenUserDetailSetAdminFailed)
    }

}

package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.LiveUserBean

private class PlayerLiveRoomMuteUser(
    private val room: PlayerLiveRoom,
    private val user: LiveUserBean
) : (Any?) -> Unit {
    /**
     * The incoming value is ignored; every call mutes the captured user with flag true.
     */
    override fun invoke(value: Any?) = room.mRoomIM.muteUser(user, true)
}

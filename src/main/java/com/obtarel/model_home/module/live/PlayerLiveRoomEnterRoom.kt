package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.bean.RoomInfoBean
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener

private class PlayerLiveRoomEnterRoom(
    private val room: PlayerLiveRoom,
    private val onEnter: () -> Unit
) : (RoomInfoBean) -> Unit {
    override fun invoke(roomInfo: RoomInfoBean) {
        // Set this first, because both enter calls below read roomId from mRoomInfo.
        room.mRoomInfo = roomInfo
        room.mRoomSdk.updateUser(roomInfo.user)
        room.onEnterRoom()
        room.onLoadText("正在进入直播间……")
        val callback = object : IMLVBLiveRoomListener.EnterRoomCallback {
            // onEnter runs on both error and success.
            override fun onError(errCode: Int, errInfo: String?) {
                room.onLoadText("进入直播间错误", errCode, errInfo)
                onEnter()
            }

            override fun onSuccess() {
                room.onLoadText()
                room.getAudienceList()
                // When blurred, room types 2, 3 and 4 each open their dialog; when not blurred,
                // type 4 starts the pay timer directly.
                if (room.isDisplayBlur) {
                    // 添加一层磨砂层
                    room.mLiveView.startBlur()
                    when (room.mLiveInfo.roomType) {
                        2 -> {
                            // 显示输入密码
                            room.showPasswordDialog()
                        }
                        3 -> {
                            // 显示付费输入
                            room.showPayDialog()
                        }
                        4 -> {
                            // 显示付费输入
                            room.showPayTimeDialog()
                        }
                    }
                } else if (4 == room.mLiveInfo.roomType) {
                    room.startPayTimeSchedule()
                }

                // The enter message and onEnter follow the dialog step for every room type.
                room.mRoomSdk.sendEnterMessage()
                onEnter()
            }
        }
        if (room.isMovieRoom) {
            room.mRoomSdk.enterMovieRoom(
                room.mRoomInfo.roomId,
                room.mRoomInfo.liveInfo.creationTime,
                room.mLiveView.mainVideoView,
                callback
            )
        } else {
            room.mRoomSdk.enterRoom(
                room.mRoomInfo.roomId,
                room.mLiveView.mainVideoView,
                callback
            )
        }
    }
}

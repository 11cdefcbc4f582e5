// Stand-in for the live-room demo module's room info (in-memory room service; see MLVBLiveRoomImpl).
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

public class RoomInfo {
    public String roomID;
    public String roomName;
    public String roomInfo;
    public String roomCreator;
    public String mixedPlayURL;
}

// Stand-in for the live-room demo module's audience info (in-memory room service; see MLVBLiveRoomImpl).
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

public class AudienceInfo {
    public String userID;
    /** The member's IM nickname. */
    public String userInfo;
    public String userAvatar;
}

// Stand-in for the live-room demo module's login info (in-memory room service; see MLVBLiveRoomImpl).
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

public class LoginInfo {
    public long sdkAppID;
    public String userID;
    public String userSig;
    public String userName;
    public String userAvatar;
}

// Stand-in for the live-room demo module's IM sender info (in-memory room service; see IMMessageMgr).
package com.tencent.liteav.demo.liveroom.roomutil.im;

public class TXUserInfo {
    public String userId;
    public String userName;
    public String avatarURL;
}

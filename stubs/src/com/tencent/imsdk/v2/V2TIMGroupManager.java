// Stand-in for the V2TIM SDK's group manager (in-memory IM; see IMCloud): member lists and online counts.
package com.tencent.imsdk.v2;

public class V2TIMGroupManager {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 1;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 2;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 4;

    static final V2TIMGroupManager sInstance = new V2TIMGroupManager();

    /** One page holds every member (nextSeq 0). */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        IMCloud.getGroupMemberList(groupID, filter, callback);
    }

    public void getGroupOnlineMemberCount(String groupID, V2TIMValueCallback<Integer> callback) {
        IMCloud.getOnlineMemberCount(groupID, callback);
    }
}

// Stand-in for the V2TIM SDK's message listener (in-memory IM; see IMCloud): every message received by the login user.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}

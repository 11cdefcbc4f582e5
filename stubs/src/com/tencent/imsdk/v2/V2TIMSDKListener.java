// Stand-in for the V2TIM SDK's session listener (in-memory IM; see IMCloud): told when another login of the same user kicks this one.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }
}

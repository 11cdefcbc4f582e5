// Stand-in for the V2TIM SDK's result callback (in-memory IM; see IMCloud).
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}

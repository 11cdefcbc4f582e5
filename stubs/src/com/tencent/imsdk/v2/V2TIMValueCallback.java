// Stand-in for the V2TIM SDK's value callback (in-memory IM; see IMCloud).
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}

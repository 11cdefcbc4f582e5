// Stand-in for the V2TIM SDK's custom element (in-memory IM; see IMCloud).
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    byte[] data;

    public byte[] getData() {
        return data;
    }
}

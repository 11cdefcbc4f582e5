// Stand-in for the V2TIM SDK's text element (in-memory IM; see IMCloud).
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    String text;

    public String getText() {
        return text;
    }
}

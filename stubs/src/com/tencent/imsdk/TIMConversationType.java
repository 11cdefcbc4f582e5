// Stand-in for the IM SDK's conversation type enum (in-memory IM; see v2/IMCloud).
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid(0), C2C(1), Group(2), System(3);

    private final int type;

    TIMConversationType(int type) {
        this.type = type;
    }

    public int value() {
        return type;
    }
}

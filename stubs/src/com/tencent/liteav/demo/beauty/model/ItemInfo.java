// Stand-in for the beauty panel demo module's item (a setting and its level; Gson-serialisable).
package com.tencent.liteav.demo.beauty.model;

public class ItemInfo {
    public static final int ITEM_TYPE_SMOOTH = 1;
    public static final int ITEM_TYPE_NATURAL = 2;
    public static final int ITEM_TYPE_WHITENESS = 3;
    public static final int ITEM_TYPE_RUDDINESS = 4;

    public long itemId;
    public int itemType;
    public String itemName;
    public int itemLevel;

    public ItemInfo() {
    }

    public ItemInfo(long itemId, int itemType, String itemName, int itemLevel) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.itemName = itemName;
        this.itemLevel = itemLevel;
    }
}

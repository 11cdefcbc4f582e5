// Stand-in for the beauty panel demo module's tab (a group of items; Gson-serialisable).
package com.tencent.liteav.demo.beauty.model;

import java.util.ArrayList;
import java.util.List;

public class TabInfo {
    public long tabId;
    public int tabType;
    public String tabName;
    public List<ItemInfo> tabItemList = new ArrayList<>();
}

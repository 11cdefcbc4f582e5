// Stand-in for the beauty panel demo module's settings (tabs of items; Gson-serialisable).
package com.tencent.liteav.demo.beauty.model;

import java.util.ArrayList;
import java.util.List;

public class BeautyInfo {
    public List<TabInfo> beautyTabList = new ArrayList<>();
}

// Stand-in for the beauty panel demo module's view (a plain FrameLayout, no controls): keeps its settings and applies them to the beauty manager.
package com.tencent.liteav.demo.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.demo.beauty.model.BeautyInfo;
import com.tencent.liteav.demo.beauty.model.ItemInfo;
import com.tencent.liteav.demo.beauty.model.TabInfo;

public class BeautyPanel extends FrameLayout {
    public interface OnBeautyListener {
        default boolean onClose() {
            return false;
        }

        default boolean onClick(TabInfo tabInfo, int tabPosition, ItemInfo itemInfo, int itemPosition) {
            return false;
        }

        default boolean onLevelChanged(TabInfo tabInfo, int tabPosition, ItemInfo itemInfo, int itemPosition, int beautyLevel) {
            return false;
        }
    }

    /** Applies items to the beauty manager. */
    public class Beauty {
        public void setBeautySpecialEffects(TabInfo tabInfo, int tabPosition, ItemInfo itemInfo, int itemPosition) {
            if (mBeautyManager == null || itemInfo == null) return;
            // Only these four item types reach the beauty manager; any other item type is ignored
            // in this stub, unlike the demo panel, which also applies filters, face shaping and
            // other effects.
            switch (itemInfo.itemType) {
                case ItemInfo.ITEM_TYPE_SMOOTH:
                case ItemInfo.ITEM_TYPE_NATURAL:
                    mBeautyManager.setBeautyStyle(itemInfo.itemType == ItemInfo.ITEM_TYPE_SMOOTH ? 0 : 1);
                    mBeautyManager.setBeautyLevel(itemInfo.itemLevel);
                    break;
                case ItemInfo.ITEM_TYPE_WHITENESS:
                    mBeautyManager.setWhitenessLevel(itemInfo.itemLevel);
                    break;
                case ItemInfo.ITEM_TYPE_RUDDINESS:
                    mBeautyManager.setRuddyLevel(itemInfo.itemLevel);
                    break;
            }
        }
    }

    private final Beauty mBeauty = new Beauty();
    private TXBeautyManager mBeautyManager;
    /**
     * Stored but never called in this stub, which has no controls; the demo panel calls it when
     * the user closes the panel, picks an item or moves a level.
     */
    private OnBeautyListener mListener;
    private BeautyInfo mBeautyInfo;

    public BeautyPanel(Context context) {
        super(context);
        mBeautyInfo = getDefaultBeautyInfo();
    }

    public BeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBeautyInfo = getDefaultBeautyInfo();
    }

    public BeautyInfo getDefaultBeautyInfo() {
        TabInfo tab = new TabInfo();
        tab.tabId = 0;
        tab.tabName = "beauty";
        tab.tabItemList.add(new ItemInfo(0, ItemInfo.ITEM_TYPE_SMOOTH, "smooth", 4));
        tab.tabItemList.add(new ItemInfo(1, ItemInfo.ITEM_TYPE_NATURAL, "natural", 0));
        tab.tabItemList.add(new ItemInfo(2, ItemInfo.ITEM_TYPE_WHITENESS, "whiteness", 1));
        tab.tabItemList.add(new ItemInfo(3, ItemInfo.ITEM_TYPE_RUDDINESS, "ruddiness", 0));
        BeautyInfo info = new BeautyInfo();
        info.beautyTabList.add(tab);
        return info;
    }

    public BeautyInfo getBeautyInfo() {
        return mBeautyInfo;
    }

    public void setBeautyInfo(BeautyInfo beautyInfo) {
        mBeautyInfo = beautyInfo != null ? beautyInfo : getDefaultBeautyInfo();
        apply();
    }

    public void setBeautyManager(TXBeautyManager beautyManager) {
        mBeautyManager = beautyManager;
        apply();
    }

    public void setOnBeautyListener(OnBeautyListener listener) {
        mListener = listener;
    }

    public Beauty getBeauty() {
        return mBeauty;
    }

    private void apply() {
        if (mBeautyManager == null || mBeautyInfo == null || mBeautyInfo.beautyTabList == null) return;
        for (int t = 0; t < mBeautyInfo.beautyTabList.size(); t++) {
            TabInfo tab = mBeautyInfo.beautyTabList.get(t);
            if (tab.tabItemList == null) continue;
            for (int i = 0; i < tab.tabItemList.size(); i++) {
                ItemInfo item = tab.tabItemList.get(i);
                // the natural style only when it is the one set above zero
                if (item.itemType == ItemInfo.ITEM_TYPE_NATURAL && item.itemLevel == 0) continue;
                mBeauty.setBeautySpecialEffects(tab, t, item, i);
            }
        }
    }
}

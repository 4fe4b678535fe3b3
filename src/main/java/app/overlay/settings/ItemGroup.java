/*
 * View mutual-exclusion group: a type code, a list of slot keys and an optional label, each set
 * once in the constructor.
 */
package app.overlay.settings;

import app.overlay.AdSlotKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图互斥组信息
 */
public class ItemGroup {
    /**
     * 视图互斥组标识类型
     */
    public final int typeCode;
    /**
     * 视图互斥组标识列表, 传入 null 时为空列表
     */
    public final List<AdSlotKey> items;
    /**
     * (可选) 視圖互斥組標簽
     */
    public final String label;

    /**
     * @param adGroupLength 未使用
     */
    public ItemGroup(int typeCode, int adGroupLength, List<AdSlotKey> slotIDs, String label) {
        this.typeCode = typeCode;
        // A non-null list is stored by reference, not copied, so later changes by the caller show
        // in items.
        if (slotIDs != null) {
            this.items = slotIDs;
        } else {
            this.items = new ArrayList<>();
        }
        this.label = label;
    }
}

/*
 * Lists the two kinds of nearby place, hospital and store, each with a numeric value, a label, a
 * map-marker layout and an icon drawable. The numeric value is passed between screens as an int
 * under FLAG, and valueOf(int) turns it back into a constant.
 */
package com.fendarel.xzjs.discovery.nearby;

import com.fendarel.xzjs.R;

public enum  NearbyEnum {
    /**
     * 常量
     */
    HOSP(1,"医院",R.layout.item_map_mark_hosp,R.drawable.near_ico_hos),
    STORE(2,"药店",R.layout.item_map_mark_store,R.drawable.near_ico_store);
    NearbyEnum(int value, String name, int layoutId, int resourceId) {
        this.value = value;
        this.name = name;
        this.layoutId = layoutId;
        this.resourceId = resourceId;
    }

    /**
     * 参数
     */
    private final int value;
    private final String name;

    private final int layoutId;//布局id

    private final int resourceId;//图片资源id

    public int getValue() {
        return value;
    }

    /**
     * Returns the label passed to the constructor, not the identifier that the built-in name()
     * gives.
     */
    public String getName() {
        return name;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Overloads the built-in valueOf(String) for numeric values: 2 gives STORE, and every other
     * value, including 0 and negatives, gives HOSP.
     */
    public static NearbyEnum valueOf(int nearbyEnumValue) {
        switch (nearbyEnumValue) {
            case 0:
                return HOSP;
            case 1:
                return HOSP;
            case 2:
                return STORE;
            default:
                return HOSP;
        }
    }

    public static final String FLAG="NearbyFlag";

}

/*
 * Extends the map SDK's PoiInfo with a collect flag. Equality and hashing use only uid and name,
 * so a POI is still found in a set or list after its collect flag changes.
 */
package fenrolix.com.taxilibrary.bean;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 收藏的 POI。相等只看 POI 本身（uid、名称），与收藏状态无关。
 */
public class MyPoiInfo extends PoiInfo {
    private boolean collect;

    public MyPoiInfo() {
    }

    public MyPoiInfo(PoiInfo info) {
        this(info, false);
    }

    /**
     * Copies uid, name, address, city, phone number and location from info by reference; info must
     * not be null.
     */
    public MyPoiInfo(PoiInfo info, boolean collect) {
        this.uid = info.uid;
        this.name = info.name;
        this.address = info.address;
        this.city = info.city;
        this.phoneNum = info.phoneNum;
        this.location = info.location;
        this.collect = collect;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    /**
     * uid and name must both match, and null matches only null; collect and the other copied
     * fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MyPoiInfo)) return false;
        MyPoiInfo that = (MyPoiInfo) o;
        return (uid == null ? that.uid == null : uid.equals(that.uid))
                && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, with null counting as 0, so equal objects hash
        // alike.
        return 31 * (uid == null ? 0 : uid.hashCode()) + (name == null ? 0 : name.hashCode());
    }
}

/*
 * Keeps three favourites lists, hospital places, store places and news items, as JSON arrays in
 * preferences. Each list is stored under a prefix joined to DeviceInfo.uid, so each user id gets
 * its own entries. Every read parses the whole stored string into a fresh list. Every change reads
 * that list, edits it in memory and writes the whole array back, so callers never hold a live view
 * of storage. Matching, replacement and removal all rely on the equals and hashCode of MyPoiInfo
 * or HealthInfoListBean. Apart from the log tag the enum holds no state; everything lives in
 * preferences.
 */
package fenrolix.com.taxilibrary;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.PoiInfo;

import fenrolix.com.taxilibrary.bean.HealthInfoListBean;
import fenrolix.com.taxilibrary.bean.MyPoiInfo;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A one-constant enum gives a single shared instance with no lazy initialisation code.
 */
public enum Cache     {
    INSTANCE;
    private static String TAG = "Cache";

    public List<MyPoiInfo> getHospitalCollectList() {
        String collectJson = getHospitalIsCollectString();
        // A missing or empty string and the literal "[]" both skip parsing. In those cases, and
        // when parsing yields null or no items, callers get a new mutable empty list, never null.
        if (!TextUtils.isEmpty(collectJson) && !("[]").equals(collectJson)) {
            List<MyPoiInfo> hospitalCollectList = JSON.parseArray(collectJson, MyPoiInfo.class);
            if (hospitalCollectList != null && hospitalCollectList.size() > 0) {
                return hospitalCollectList;
            }
        }
        return new ArrayList<>();
    }

    public boolean hospitalIsCollected(PoiInfo info) {
        if (info == null) return false;
        // Wrapping the search result lets contains compare it with stored entries through
        // MyPoiInfo.equals; lookups and removals use the one-argument constructor.
        MyPoiInfo myPoiInfo = new MyPoiInfo(info);
        List<MyPoiInfo> hospitalCollectList = getHospitalCollectList();
        if (hospitalCollectList == null) return false;
        if (hospitalCollectList.contains(myPoiInfo)) {
            return true;
        } else {
            LogUtil.d(TAG, "hospitalIsCollected   false");
            return false;
        }
    }


    public void addHospitalCollect(PoiInfo info) {
        // Built with true as the second argument, unlike the one-argument beans used for lookup
        // and removal.
        MyPoiInfo bean = new MyPoiInfo(info, true);
        List<MyPoiInfo> hospitalCollectList = getHospitalCollectList();
        // The new bean replaces an entry that equals it, so adding the same POI twice stores it
        // once and collected; the saved order follows the HashSet, not insertion.
        Set<MyPoiInfo> set = new HashSet<>(hospitalCollectList);
        set.remove(bean);
        set.add(bean);
        String jsonStr = JSON.toJSONString(set);
        saveHospitalIsCollectString(jsonStr);
    }

    public void deleteHospitalCollect(PoiInfo info) {
        MyPoiInfo bean = new MyPoiInfo(info);
        List<MyPoiInfo> hospitalCollectList = getHospitalCollectList();
        // List.remove drops only the first equal entry, and the list is written back even when
        // nothing matched.
        hospitalCollectList.remove(bean);
        String jsonStr = JSON.toJSONString(hospitalCollectList);
        saveHospitalIsCollectString(jsonStr);
    }

    /**
     * Takes an entry already in MyPoiInfo form, such as one from getHospitalCollectList. A null
     * argument returns without touching storage.
     */
    public void deleteHospitalCollect(MyPoiInfo info) {
        if (info == null) return;
        List<MyPoiInfo> hospitalCollectList = getHospitalCollectList();
        hospitalCollectList.remove(info);
        String jsonStr = JSON.toJSONString(hospitalCollectList);
        saveHospitalIsCollectString(jsonStr);
    }

    /**
     * Only changes the flag on stored entries equal to the given place. A place not in the list is
     * not added, and when the list is empty nothing is written.
     */
    public void hospitalCollectSwitch(PoiInfo poiInfo, boolean isOpen) {
        MyPoiInfo bean = new MyPoiInfo(poiInfo);
        List<MyPoiInfo> hospitalCollectList = getHospitalCollectList();
        if (hospitalCollectList != null && hospitalCollectList.size() > 0) {
            // Every equal entry is updated, not only the first. Duplicates can exist because the
            // list overload of saveHospitalIsCollectString stores a list as given.
            for (MyPoiInfo stored : hospitalCollectList) {
                if (bean.equals(stored)) {
                    stored.setCollect(isOpen);
                }
            }
            String jsonStr = JSON.toJSONString(hospitalCollectList);
            saveHospitalIsCollectString(jsonStr);

        }
    }

    /**
     * Only sets the flag to true on an entry already stored; addHospitalCollect is what puts a new
     * place into the list.
     */
    public void collectHospital(PoiInfo poiInfo) {
        hospitalCollectSwitch(poiInfo, true);
    }


    private String getHospitalIsCollectString() {
        // The key is "HOSPITAL_POI" followed by the uid; saveHospitalIsCollectString must build
        // the same key or reads and writes split apart.
        String string = PreferencesUtils.getString("HOSPITAL_POI" + DeviceInfo.uid);
        LogUtil.d(TAG, "getHospitalIsCollectString   " + string);

        return string;
    }

    private void saveHospitalIsCollectString(String str) {
        LogUtil.d(TAG, "saveHospitalIsCollectString   " + str);
        PreferencesUtils.putString("HOSPITAL_POI" + DeviceInfo.uid, str);
    }


    /**
     * Replaces the whole stored hospital list with the caller's list as given, with no merging of
     * duplicates.
     */
    public void saveHospitalIsCollectString(List<MyPoiInfo> list) {
        LogUtil.d(TAG, "saveHospitalIsCollectString   " + list);
        String jsonStr = JSON.toJSONString(list);
        PreferencesUtils.putString("HOSPITAL_POI" + DeviceInfo.uid, jsonStr);
    }






    /**
     * Store favourites repeat the hospital logic method for method, but under the "STORE_POI"
     * prefix.
     */
    public List<MyPoiInfo> getStoreCollectList() {
        String collectJson = getStoreIsCollectString();
        if (!TextUtils.isEmpty(collectJson) && !("[]").equals(collectJson)) {
            List<MyPoiInfo> storeCollectList = JSON.parseArray(collectJson, MyPoiInfo.class);
            if (storeCollectList != null && storeCollectList.size() > 0) {
                return storeCollectList;
            }
        }
        return new ArrayList<>();
    }

    public boolean storeCollected(PoiInfo info) {
        if (info == null) return false;
        MyPoiInfo myPoiInfo = new MyPoiInfo(info);
        List<MyPoiInfo> list = getStoreCollectList();
        if (list == null) return false;
        if (list.contains(myPoiInfo)) {
            return true;
        } else {
            LogUtil.d(TAG, "storeCollected   false");
            return false;
        }
    }


    public void addStoreCollect(PoiInfo info) {
        MyPoiInfo bean = new MyPoiInfo(info, true);
        List<MyPoiInfo> list = getStoreCollectList();
        Set<MyPoiInfo> set = new HashSet<>(list);
        set.remove(bean);
        set.add(bean);
        String jsonStr = JSON.toJSONString(set);
        saveStoreIsCollectString(jsonStr);
    }

    public void deleteStoreCollect(PoiInfo info) {
        MyPoiInfo bean = new MyPoiInfo(info);
        List<MyPoiInfo> list = getStoreCollectList();
        list.remove(bean);
        String jsonStr = JSON.toJSONString(list);
        saveStoreIsCollectString(jsonStr);
    }

    /**
     * Returns whether an equal entry was found and removed; the list is saved again either way.
     */
    public boolean deleteStoreCollect(MyPoiInfo info) {
        if (info == null) return false;
        List<MyPoiInfo> list = getStoreCollectList();
        boolean removed = list.remove(info);
        String jsonStr = JSON.toJSONString(list);
        saveStoreIsCollectString(jsonStr);
        return removed;
    }

    /**
     * As with hospitals, only entries already stored are updated, and an empty list leads to no
     * write.
     */
    public void storeCollectSwitch(PoiInfo poiInfo, boolean isOpen) {
        MyPoiInfo bean = new MyPoiInfo(poiInfo);
        List<MyPoiInfo> list = getStoreCollectList();
        if (list != null && list.size() > 0) {
            for (MyPoiInfo stored : list) {
                if (bean.equals(stored)) {
                    stored.setCollect(isOpen);
                }
            }
            String jsonStr = JSON.toJSONString(list);
            saveStoreIsCollectString(jsonStr);

        }
    }

    public void collectStore(PoiInfo poiInfo) {
        storeCollectSwitch(poiInfo, true);
    }


    private String getStoreIsCollectString() {
        String string = PreferencesUtils.getString("STORE_POI" + DeviceInfo.uid);
        LogUtil.d(TAG, "getHospitalIsCollectString   " + string);

        return string;
    }

    private void saveStoreIsCollectString(String str) {
        LogUtil.d(TAG, "saveHospitalIsCollectString   " + str);
        PreferencesUtils.putString("STORE_POI" + DeviceInfo.uid, str);
    }


    /**
     * Overwrites the whole store list with the caller's list, with no duplicate check.
     */
    public void saveStoreIsCollectString(List<MyPoiInfo> list) {
        String jsonStr = JSON.toJSONString(list);
        PreferencesUtils.putString("STORE_POI" + DeviceInfo.uid, jsonStr);
    }


    /**
     * 新闻收藏
     *
     */
    public List<HealthInfoListBean> getNewsCollectList() {
        String collectJson = getNewsCollectString();
        if (!TextUtils.isEmpty(collectJson) && !("[]").equals(collectJson)) {
            List<HealthInfoListBean> newsCollectList = JSON.parseArray(collectJson, HealthInfoListBean.class);
            if (newsCollectList != null && newsCollectList.size() > 0) {
                return newsCollectList;
            }
        }
        return new ArrayList<>();
    }

    /**
     * News items are compared as given through HealthInfoListBean.equals, with no wrapping bean.
     */
    public boolean newsCollected(HealthInfoListBean info) {
        if (info == null) return false;
        List<HealthInfoListBean> list = getNewsCollectList();
        if (list == null) return false;
        if (list.contains(info)) {
            return true;
        } else {
            LogUtil.d(TAG, "newsCollected   false");
            return false;
        }
    }



    public void addNewsCollect(HealthInfoListBean info) {
        if (info == null) return;
        List<HealthInfoListBean> list = getNewsCollectList();
        Set<HealthInfoListBean> set = new HashSet<>(list);
        // There is no remove before add here, unlike the place lists. When an equal item is
        // already stored, HashSet.add keeps the stored object and discards the new one's differing
        // fields.
        set.add(info);
        String jsonStr = JSON.toJSONString(set);
        saveNewsCollectString(jsonStr);
    }

    public void deleteNewsCollect(HealthInfoListBean info) {
        if (info == null) return;
        List<HealthInfoListBean> list = getNewsCollectList();
        // Only the first equal item is removed, and the list is rewritten even when nothing
        // matched.
        list.remove(info);
        String jsonStr = JSON.toJSONString(list);
        saveNewsCollectString(jsonStr);
    }


    private String getNewsCollectString() {
        // Key is "NEWS_POI" joined to the uid, shared with saveNewsCollectString.
        String string = PreferencesUtils.getString("NEWS_POI" + DeviceInfo.uid);
        LogUtil.d(TAG, "getNewsCollectString   " + string);
        return string;
    }

    private void saveNewsCollectString(String str) {
        LogUtil.d(TAG, "saveNewsCollectString   " + str);
        PreferencesUtils.putString("NEWS_POI" + DeviceInfo.uid, str);
    }


}

/*
 * Keeps a hospital favourites list as a JSON array in preferences, using the same read, edit and
 * rewrite cycle as the hospital methods of Cache. Its key joins "HOSPITAL_POI" to DeviceInfo.phone
 * instead of the uid. It therefore reads and writes a different preference entry from Cache
 * whenever those two values differ. Each change loads the full list, edits it in memory and saves
 * the whole array back.
 */
package fenrolix.com.taxilibrary;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.PoiInfo;

import fenrolix.com.taxilibrary.bean.MyPoiInfo;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum CollectCache {
    INSTANCE;
    private static String TAG = "CollectCache";

    public List<MyPoiInfo> getHospitalCollectList() {
        String collectJson = getHospitalIsCollectString();
        // Empty, missing or "[]" input, and a parse with no items, all give a new empty list
        // rather than null.
        if (!TextUtils.isEmpty(collectJson) && !("[]").equals(collectJson)) {
            List<MyPoiInfo> hospitalCollectList = JSON.parseArray(collectJson, MyPoiInfo.class);
            if (hospitalCollectList != null && hospitalCollectList.size() > 0) {
                return hospitalCollectList;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Private, so membership checks are only available from inside this enum.
     */
    private boolean hospitalIsCollected(PoiInfo info) {
        if (info == null) return false;
        MyPoiInfo myPoiInfo = new MyPoiInfo(info);
        List<MyPoiInfo> hospitalCollectList = getHospitalCollectList();
        if (hospitalCollectList == null) return false;
        if (hospitalCollectList.contains(myPoiInfo)) {
            return true;
        } else {
            return false;
        }
    }


    public void addHospitalCollect(PoiInfo info) {
        MyPoiInfo bean = new MyPoiInfo(info, true);
        List<MyPoiInfo> hospitalCollectList = getHospitalCollectList();
        Set<MyPoiInfo> set = new HashSet<>(hospitalCollectList);
        // Removing before adding makes the new bean, built with true, replace any equal stored
        // entry; HashSet.add alone would keep the old one.
        set.remove(bean);
        set.add(bean);
        String jsonStr = JSON.toJSONString(set);
        saveHospitalIsCollectString(jsonStr);
    }

    public void deleteHospitalCollect(PoiInfo info) {
        MyPoiInfo bean = new MyPoiInfo(info);
        List<MyPoiInfo> hospitalCollectList = getHospitalCollectList();
        hospitalCollectList.remove(bean);
        String jsonStr = JSON.toJSONString(hospitalCollectList);
        saveHospitalIsCollectString(jsonStr);
    }

    /**
     * Flips the flag only on stored entries equal to the place. Nothing is added, and an empty
     * list leads to no write.
     */
    public void hospitalCollectSwitch(PoiInfo poiInfo, boolean isOpen) {
        MyPoiInfo bean = new MyPoiInfo(poiInfo);
        List<MyPoiInfo> hospitalCollectList = getHospitalCollectList();
        if (hospitalCollectList != null && hospitalCollectList.size() > 0) {
            for (MyPoiInfo stored : hospitalCollectList) {
                if (bean.equals(stored)) {
                    stored.setCollect(isOpen);
                }
            }
            String jsonStr = JSON.toJSONString(hospitalCollectList);
            saveHospitalIsCollectString(jsonStr);

        }
    }

    public void collectHospital(PoiInfo poiInfo) {
        hospitalCollectSwitch(poiInfo, true);
    }


    private String getHospitalIsCollectString() {
        // Read and write must both use the phone-based key, or a saved list would not be found
        // again.
        String string = PreferencesUtils.getString("HOSPITAL_POI" + DeviceInfo.phone);
        LogUtil.d(TAG, "getDownRemindStr   " + string);

        return string;
    }

    private void saveHospitalIsCollectString(String str) {
        PreferencesUtils.putString("HOSPITAL_POI" + DeviceInfo.phone, str);
    }

}

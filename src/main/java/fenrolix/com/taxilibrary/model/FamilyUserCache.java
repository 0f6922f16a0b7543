/*
 * Stores the signed-in account's family member list, and the members chosen for temperature,
 * glucose and pressure queries, in preferences as fastjson strings. Each key is suffixed with
 * DeviceInfo.uid so that accounts do not share entries. A single lazily created instance also
 * keeps the default member, which is the first entry of the saved list, and the last temperature
 * member in fields. Readers return null while DeviceInfo.isLogin is false. Saving a new list
 * reconciles the remembered members against it by id, and a device-name map ties a temperature
 * device to a member.
 */
package fenrolix.com.taxilibrary.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.HashMap;
import java.util.List;

/***
 * @Description   家庭成员指定体温枪数据的管理
 **/
public final class FamilyUserCache {
    /**
     * Created on the first getInstance call; the same object is returned afterwards.
     */
    private static FamilyUserCache instance = null;

    /**
     * In-memory copies of the default and last temperature members, refreshed by getDefaultUser,
     * getLastUser and the save methods.
     */
    private FamilyUserBean defaultBean, lastBean;

    private final String TAG = getClass().getSimpleName();
    private FamilyUserCache() {
    }

    public static FamilyUserCache getInstance() {
        if (FamilyUserCache.instance == null) {
            FamilyUserCache.instance = new FamilyUserCache();
        }
        return FamilyUserCache.instance;
    }

    /**
     * Both getters write their result into the fields. While logged out they return early, so the
     * fields keep their old values.
     */
    public void init(){
        getDefaultUser();
        getLastUser();
    }

    private static final String KEY_DEFAULT = "key_default";
    private static final String KEY_LAST = "key_last";
    private static final String KEY_LAST_GLUCOSE = "key_last_glucose";
    private static final String KEY_LAST_PRESSURE = "key_last_pressure";
    private static final String KEY_BOOLD_LAST = "key_boold_last";
    private static final String KEY_USER_LIST = "key_user_list";
    private static final String KEY_DEVICE_LIST = "key_device_list";


    /**
     * A null bean is ignored, leaving both the stored and the cached default as they were.
     */
    public void saveDefaultUser(FamilyUserBean bean){
        if(bean == null){
            return;
        }
        String beanStr = JSON.toJSONString(bean);
        PreferencesUtils.putString(KEY_DEFAULT+ DeviceInfo.uid, beanStr);
        this.defaultBean = bean;
    }

    public void saveLastUser(FamilyUserBean bean){
        if(bean == null){
            return;
        }
        String beanStr = JSON.toJSONString(bean);
        PreferencesUtils.putString(KEY_LAST+ DeviceInfo.uid, beanStr);
        this.lastBean = bean;
    }


    /*****
     * 存储历史血压的查询信息
     * @param bean
     */
    public void saveLastBooldPressureUser(FamilyUserBean bean){
        if(bean == null){
            return;
        }
        String beanStr = JSON.toJSONString(bean);
        PreferencesUtils.putString(KEY_BOOLD_LAST + DeviceInfo.uid, beanStr);
    }

    /*****
     * 获取血压的查询历史
     * @return
     */
    public FamilyUserBean getBooldLastUser(){


        if(!DeviceInfo.isLogin){
            return null;
        }
        String beanJsonStr = PreferencesUtils.getString(KEY_BOOLD_LAST + DeviceInfo.uid);
        if(TextUtils.isEmpty(beanJsonStr)){
            //从默认的查询对象里面取，取到默认的查询对象里面拿值
            FamilyUserBean bean = FamilyUserCache.getInstance().getDefaultUser();
            if(bean != null){
                //正好没有取到的时候，则存在这里的值就是默认的查询值
                saveLastBooldPressureUser(bean);
                return bean;
                }
            return null;
            }
        return JSON.parseObject(beanJsonStr, FamilyUserBean.class);
        }

    /**
     * Each call parses a fresh object from preferences and replaces the cached defaultBean. While
     * logged out it returns null and leaves the field unchanged.
     */
    public FamilyUserBean getDefaultUser(){
        if(!DeviceInfo.isLogin){
            return null;
        }
        String beanJsonStr = PreferencesUtils.getString(KEY_DEFAULT+ DeviceInfo.uid);
        if(TextUtils.isEmpty(beanJsonStr)){
            return null;
        }
        FamilyUserBean bean =  JSON.parseObject(beanJsonStr, FamilyUserBean.class);
        this.defaultBean = bean;
        return bean;
    }


    /******
     * 获取历史查询，注意历史查询的值，如果没有存在历史查询值，返回的是默认值，
     * 如果这时候默认值是null,则返回null
     *
     * 并且存储以前对象的值
     * @return
     */
    public FamilyUserBean getLastUser(){

        if(!DeviceInfo.isLogin){
            return null;
        }
        String beanJsonStr = PreferencesUtils.getString(KEY_LAST+ DeviceInfo.uid);
        if(TextUtils.isEmpty(beanJsonStr)){
            //从默认的查询对象里面取，取到默认的查询对象里面拿值
            FamilyUserBean bean = FamilyUserCache.getInstance().getDefaultUser();
            if(bean != null){
                //正好没有取到的时候，则存在这里的值就是默认的查询值
                saveLastUser(bean);
                this.lastBean = bean;
                return bean;
            }
            return null;
        }else{
            FamilyUserBean bean =  JSON.parseObject(beanJsonStr, FamilyUserBean.class);
            this.lastBean = bean;
            return bean;
        }
    }

    /**
     * When nothing is stored, the default member is returned and saved as the glucose member.
     */
    public FamilyUserBean getGlucoseUser(){

        if(!DeviceInfo.isLogin){
            return null;
        }
        String beanJsonStr = PreferencesUtils.getString(KEY_LAST_GLUCOSE+ DeviceInfo.uid);
        if(TextUtils.isEmpty(beanJsonStr)){
            FamilyUserBean bean = FamilyUserCache.getInstance().getDefaultUser();
            if(bean != null){
                // The two-argument save with the glucose code writes only the glucose key and
                // leaves lastBean alone.
                saveLastUser( bean, FamilyUserBean.TYPE_GLUECOSE);
                return bean;
                }
            return null;
            }else{
            return JSON.parseObject(beanJsonStr, FamilyUserBean.class);
        }
    }

    /**
     * Same fallback as glucose, saved as the pressure member.
     */
    public FamilyUserBean getPressureUser(){
        if(!DeviceInfo.isLogin){
            return null;
        }
        String beanJsonStr = PreferencesUtils.getString(KEY_LAST_PRESSURE+ DeviceInfo.uid);
        if(TextUtils.isEmpty(beanJsonStr)){
            FamilyUserBean bean = FamilyUserCache.getInstance().getDefaultUser();
            if(bean != null){
                saveLastUser( bean, FamilyUserBean.TYPE_PRESSURE);
                return bean;
                }else{
                return null;
            }
        }else{
            return JSON.parseObject(beanJsonStr, FamilyUserBean.class);
        }
    }

    /**
     * Resets the chosen member for one measurement type to the current default. If there is no
     * default, because the user is logged out or nothing is stored, the save receives null and
     * returns, so the old entry stays. Unknown type codes do nothing.
     */
    public void deleteUser(int type){
        switch (type){
            case FamilyUserBean.TYPE_TEMP:   //体温测温 ，temp
                //清除Last，即初始化为默认用户
                saveLastUser(getDefaultUser());
                break;
            case FamilyUserBean.TYPE_PRESSURE:    //血压测量 血压计
                saveLastUser(getDefaultUser(),FamilyUserBean.TYPE_PRESSURE);
                break;
            case FamilyUserBean.TYPE_GLUECOSE:      //血糖测量 血糖仪
                saveLastUser(getDefaultUser(),FamilyUserBean.TYPE_GLUECOSE);
                break;
            default:
                break;
        }

    }

    /*****
     *  血糖、血压各自单独存储，其他类型存储为体温查询的历史记录
     * @param bean
     * @param type
     */
    public void saveLastUser(FamilyUserBean bean, int type){
        if(bean == null){
            return;
        }
        String beanStr = JSON.toJSONString(bean);
        if(type == FamilyUserBean.TYPE_GLUECOSE){
            PreferencesUtils.putString(KEY_LAST_GLUCOSE+ DeviceInfo.uid, beanStr);
        }else if(type == FamilyUserBean.TYPE_PRESSURE){
            PreferencesUtils.putString(KEY_LAST_PRESSURE+ DeviceInfo.uid, beanStr);
        }else{
            // Only this temperature branch updates lastBean; the glucose and pressure choices live
            // in preferences alone. A null bean is ignored for every type.
            PreferencesUtils.putString(KEY_LAST+ DeviceInfo.uid, beanStr);
            this.lastBean = bean;
        }
    }
    /**
     * 获取本地家庭成员列表
     * @return
     */
    public List<FamilyUserBean> getFamilyUserBeanList(){
        if(!DeviceInfo.isLogin){
            return null;
        }
        String userListJsonStr = PreferencesUtils.getString(KEY_USER_LIST + DeviceInfo.uid);
        if(userListJsonStr == null){
            return null;
        }
        return JSON.parseArray(userListJsonStr, FamilyUserBean.class);
    }

    /**
     * Searches a freshly parsed list by id and returns null when the list is missing, is empty or
     * has no match.
     */
    public FamilyUserBean getFamilyUserBean(int id){
        List<FamilyUserBean> list = getFamilyUserBeanList();
        if(list == null || list.size() == 0){
            return null;
        }
        for (FamilyUserBean userBean: list) {
            if(userBean.getId() == id){
                return userBean;
            }
        }
        return null;
    }

    /**
     * 保存 用户列表到本地 并处理默认数据
     * @param list
     */
    public void saveFamilyUserBeanList(List<FamilyUserBean> list){
        if(!DeviceInfo.isLogin){
            return;
        }
        if(list == null){
            return;
        }
        // The first element becomes the new default before anything else runs. As a result, the
        // default fallbacks inside getPressureUser and getGlucoseUser, and the lastBean reset
        // below, all use the new first element.
        if(!list.isEmpty()){
            saveDefaultUser( list.get(0) );
        }
        //处理 血糖用户，血压用户，最后成员  数据
        if(lastBean != null) {
            // Each list entry whose id matches a remembered member replaces that member with the
            // list's copy, so edited names or figures reach the stored selections. Every iteration
            // reads the pressure and glucose members from preferences again.
            for (FamilyUserBean user : list ){
                if(user.getId() == lastBean.getId()){
                    this.lastBean =  user;
                    saveLastUser(user);
                }
                if(user.getId() == getPressureUser().getId()){
                    //存血压停留的成员
                    saveLastUser(user, FamilyUserBean.TYPE_PRESSURE);
                }
                if(user.getId() == getGlucoseUser().getId()){
                    //存血糖停留的成员
                    saveLastUser(user, FamilyUserBean.TYPE_GLUECOSE);
                }
            }
        }
        // If there is no last member, or its id is not in the new list (contains uses the id-only
        // equals), the last temperature member becomes the default. For an empty list the default
        // was not changed above, so the previous default is used.
        if(lastBean == null){
            this.lastBean = this.defaultBean;
            saveLastUser(this.lastBean);
        }else{
            //判断 lastBean 在不在 列表里，不在就置成默认
            if(!list.contains(lastBean)){
                this.lastBean = this.defaultBean;
                saveLastUser(this.lastBean);
            }
        }

        // Stored as one JSON array, which getFamilyUserBeanList and getTempDeviceUser read back.
        PreferencesUtils.putString(KEY_USER_LIST + DeviceInfo.uid, JSON.toJSONString(list));
    }

    /**
     * 保存 体温设备 对应 成员关系 映射
     * @param deviceName
     */
    public void saveTempDeviceName(String deviceName){
        if(TextUtils.isEmpty(deviceName)){
            return;
        }

        // Loads the last member from preferences if the field is empty. The device is always tied
        // to whichever member is the last temperature member at this moment.
        if((lastBean == null) && ((this.lastBean = getLastUser()) == null)){
            LogUtil.e(TAG,"saveTempDeviceName  lastBean is null");
            return;
        }
        String deviceMapJsonStr = PreferencesUtils.getString(KEY_DEVICE_LIST+ DeviceInfo.uid);
        HashMap<String, FamilyUserBean>  map = JSON.parseObject(deviceMapJsonStr, HashMap.class);
        if(map == null){
            //尚未保存过映射
            map = new HashMap<>();
        }
        // Saving the same device name again replaces its member.
        map.put(deviceName, lastBean);
        PreferencesUtils.putString(KEY_DEVICE_LIST + DeviceInfo.uid, JSON.toJSONString(map));
    }

    /**
     * 本地列表中查询这个 设备对应的家庭成员
     * @param deviceName
     */
    public FamilyUserBean getTempDeviceUser(String deviceName){
        if(TextUtils.isEmpty(deviceName)){
            return null;
        }

        String deviceMapJsonStr = PreferencesUtils.getString(KEY_DEVICE_LIST+ DeviceInfo.uid);
        HashMap<String, FamilyUserBean>  map = JSON.parseObject(deviceMapJsonStr, new TypeReference<HashMap<String, FamilyUserBean>>(){});
        if(map == null){
            return null;
        }
        FamilyUserBean bean = map.get(deviceName);
        if(bean == null){
            return null;
        }
        List<FamilyUserBean> list = getFamilyUserBeanList();
        if( list == null){
            return null;
        }
        for (FamilyUserBean fub : list){
            if(bean.equals(fub)){
                return fub;
            }
        }
        return null;
    }

}

/*
 * Holds the string keys under which the library stores user, driver, trip, wallet, favourite and
 * bus-reminder data, grouped into nested interfaces, plus integer driver order-state codes and a
 * few top-level keys. Every field is implicitly public static final, so callers refer to them as,
 * for example, PreferencesConstans.DriverPreference.UID. Most keys are plain literals. PHONE,
 * NICKNAME and IMGLING append DeviceInfo.uid, and ADVANCEREMINDTIME prefixes DeviceInfo.phone, so
 * those keys vary with those values and are fixed once the enclosing interface is initialized.
 */
package fenrolix.com.taxilibrary.utils.common;

import fenrolix.com.taxilibrary.DeviceInfo;

public interface PreferencesConstans {
    // 乘客端个人信息
    public interface UserPreferencea {
        /**
         * The key is this literal plus DeviceInfo.uid, so each uid value yields a separate key;
         * NICKNAME and IMGLING follow the same pattern, while the other keys in this group carry
         * no uid and are the same for every user.
         */
        public static final String PHONE = "myphone" + DeviceInfo.uid;

        public static final String NICKNAME = "NICKNAME" + DeviceInfo.uid;

        public static final String IMGLING = "IMGLING" + DeviceInfo.uid;

        // 新个人信息
        public static final String USER_INFO = "userPreferencea_user_info";

        public static final String TOKEN = "userpreferencea_token";

        public static final String DATA_NODE_ID = "userpreferencea_datanodeid";

        public static final String SEX = "SEX";

        public static final String BIRTH = "BIRTH";

        public static final String INDUSTER = "Induster";

        public static final String EMAIL = "email";

        public static final String TYPE = "TYPE_USER";

        public static final String COUNTRY = "COUNTRY";

        public static final String USER_COMPANY = "user_company";

        public static final String USER_HOME = "user_home";

        public static final String USER_ISKEEP = "user_iskeep";

        public static final String USER_HISTORY = "user_history";

        public static final String USER_OFFLINEMAP = "user_offlinemap";

        public static final String PLATFORM = "PLATFORM";

        public static final String USER_ISLOGIN = "user_islogin";

        public static final String SESSION_ID = "session_id";

        public static final String MQTT_CLIENT_ID = "userpreferencea_mqtt_client_id";
    }

    // 开放相关跳转缓存存储
    public interface BusPassengerPreference {
        /**
         * Fields without modifiers in an interface are still public static final; every key in
         * this group uses the bus_passenger_ prefix.
         */
        String PHONE = "bus_passenger_phone";

        String TOKEN = "bus_passenger_token";

        String UID = "bus_passenger_uid";

        String COMPANY_CATEGORY = "bus_passenger_company_category";

        String COMPANY_ID = "bus_passenger_company_id";


    }

    // 司机端登录相关信息
    public interface DriverPreference {
        public static final String UID = "driver_uid";

        public static final String PHONE = "driver_phone";

        public static final String CARTYPE = "driver_cartype";

        public static final String SERVICETYPE = "driver_servicetype";

        public static final String ORDER_STATE = "driver_order_state";

        public static final String DRIVER_CAR_CATEGORY = "driverCarCategory";

        /**
         * Order-state codes run from 1 to 6 with no gaps; they are int constants, unlike the
         * String keys around them.
         */
        public static final int ORDER_STATE_IDLE = 1; // 司机空闲

        public static final int ORDER_STATE_WORK = 2; // 在线

        public static final int ORDER_STATE_GETORDER = 3; // 获取订单

        public static final int ORDER_STATE_ONROAD = 4; // 执行任务(路上二)

        public static final int ORDER_STATE_COMPLETE = 5; // 到达目的地

        public static final int ORDER_STATE_WAITPAY = 6; // 等待支付
    }

    // 司机个人设置
    public interface DriverSetting {

        String VOICE = "driver_setting_voice";

        String REAL_TIME_TRAFFIC = "driver_setting_real_time_traffic";

        String DEFAULT_MAP = "driver_setting_default_map";

        /**
         * This key and the two below are camel-case literals without the driver_setting_ prefix
         * used by the first three keys.
         */
        String SHOW_UNMAP = "isShowMap";

        String LAST_SEND_TIME = "lastSendTime";

        String ONLINE_TIME = "onLineTime";
    }

    // 乘客端xml保存行程信息
    public interface Travel {
        public static final String START_TIME = "travel_starttime";

        public static final String DRIVER_ENTITY = "travel_driverentity";

        /**
         * ONGOING_JOURNEY_ENTITY, PASSENGER_ENIITY and ORDER_ENTITY hold the same string, so a
         * value stored under any one of them is read back under the other two.
         */
        public static final String ONGOING_JOURNEY_ENTITY = "travel_orderentity";

        public static final String PASSENGER_ENIITY = "travel_orderentity";

        public static final String ORDER_ENTITY = "travel_orderentity";

        public static final String ORDERID = "travel_orderid";
    }

    public interface Remind {
        /**
         * Built from DeviceInfo.phone plus a literal suffix, so each phone value yields its own
         * key; this Remind is distinct from the nested BusPassenger.Remind below.
         */
        public static final String ADVANCEREMINDTIME = DeviceInfo.phone+ "ADVANCEREMINDTIME";
    }

    //乘客信息
    public interface Messages{
        public static final String MESSAGES = "MESSAGES";
    }

    //乘客端钱包页面的缓存
    public interface PassengerWallet {
        public static final String BALANCE = "PassengerWallet_wallet_balance";

        public static final String PAY_PARAMS = "PassengerWallet_pay_params";

        public static final String VOUCHER_COUPOINID = "PassengerWallet_voucher_coupoinid";
    }

    //共享摇一摇数据缓存
    public interface Share {
        public static final String OPEN_ID = "OPEN_ID";
    }

    //收藏缓存
    public interface Collect {
        public static final String STORE_POI = "STORE_POI";
        public static final String NEWS_POI = "NEWS_POI";
        public static final String HOSPITAL_POI = "HOSPITAL_POI";
    }

    public interface BusPassenger{

        /**
         * 设置提醒时的内容
         */
        interface Remind{
            public static final String DOWNREMIND = "REMIND_DOWN";
            public static final String UPREMIND = "REMIND_UP";
        }


        /**
         * Every string here shares the BUSPASSENGER_REMIND_ prefix, which no other constant in
         * this interface uses, so these values cannot equal any key above.
         */
        interface RemindService{
            /*开启提醒*/
            String REMIND_DOWNSTATION = "BUSPASSENGER_REMIND_REMIND_DOWNSTATION";

            /*修改提醒*/
            String CHANGE_REMINDTIME = "BUSPASSENGER_REMIND_CHANGE_REMINDTIME";

            /*取消提醒*/
            String CANCEL_REMINDDOWNSTATION = "BUSPASSENGER_REMIND_CANCEL_REMINDDOWNSTATION";

            /*订阅上行线路*/
            String BUS_UP_REMINDBEAN = "BUSPASSENGER_REMIND_BUS_UP_REMINDBEAN";

            /*订阅下行线路*/
            String BUS_DOWN_REMINDBEAN = "BUSPASSENGER_REMIND_BUS_DOWN_REMINDBEAN";

            /*移除订阅的ID*/
            String REMOVE = "BUSPASSENGER_REMIND_REMOVE";

            /*获取上下行的线路*/
            String SUBSCRIBELINE = "BUSPASSENGER_REMIND_SUBSCRIBELINE";

            /*获取订阅上下行结果*/
            String SUBSCRIBELINES = "BUSPASSENGER_REMIND_SUBSCRIBELINES";

            String UNSUBSCRIBELINE = "BUSPASSENGER_REMIND_UNSUBSCRIBELINE";
        }

    }
    // 服务类型
    String SERVICE_TYPE_LIST = "SERVICE_TYPE_LIST";

    // 网约车计费规则
    String CARINFO_SPECIAL = "carinfo_special";

    /**
     * Fields declared at this level belong directly to PreferencesConstans rather than to a nested
     * group.
     */
    String CARINFO_TAXI = "carinfo_taxi";

    // 司机端明细
    String DRIVERINFO = "driverinfo";

    String APP_UPDATE = "APP_UPDATE";

    //接入域名存储
    String ACCESS_HOST = "ACCESS_HOST";

    //巴士定制列表文件地址
    String BUS_TICKET_SEARCH_CITY_LIST_HISTORY = "BUS_TICKET_SEARCH_CITY_LIST_HISTORY";

    //巴士定制列表一级选择的文件地址
    String BUS_TICKET_SELECT_CITY_HISTORY = "BUS_TICKET_SELECT_CITY_HISTORY";
}

/*
 * Key strings and int codes passed between screens, grouped by feature in nested interfaces:
 * address picking, car selection, trips and orders, payment, login, multi-select lists and search.
 * As interface fields, all of them are public static final constants. Sender and receiver must use
 * the same constant, because key strings do not always repeat the constant name; for example,
 * EXTRAS_CAR_GROUP maps to "ADDRESS_DATA_NAME".
 */
package fenrolix.com.taxilibrary.utils.common;

public interface ExtrasConstans {

    interface AddressDetail {
        /**
         * The 0xa1 to 0xa9 codes lie outside the range of the request codes 1 to 7 below, so a
         * value from one set never equals a value from the other.
         */
        int ADDRESS_END = 0xa1;//目的地
        int ADDRESS_START = 0xa2;//起始地点
        int ADDRESS_ADD = 0xa3;//添加常用地址
        int ADDRESS_HOME = 0xa4;//家
        int ADDRESS_COMPANY = 0xa5;//公司
        int ADDRESS_LOGIN = 0xa6;//登录页面
        int ADDRESS_KEEPADDRESS = 0xa7;//设置个人中心的常用该地址
        int ADDRESS_USERINFOMATION = 0xa8;
        int ADDRESS_SETTING = 0xa9;
        int REQUEST_CODE_HOME = 1;
        int REQUEST_CODE_COMPANY = 2;
        int REQUEST_CODE_KEEPMORE = 3;
        int REQUEST_CODE_KEEPADDRESS = 4;
        int REQUEST_CODE_SETCITY = 5;
        int REQUEST_CODE_VOUCHER_YUGU = 6;
        int REQUEST_CODE_VOUCHER_PAY = 7;
        String ADDRESS_DATA_CITY = "ADDRESS_DATA_CITY";
        String ADDRESS_DATA_BEAN = "ADDRESS_DATA_BEAN";
        String EXTRAS_SOURCE = "EXTRAS_SOURCE";
    }

    interface CarSelect {
        /**
         * 传送数据->ID
         */
        String EXTRAS_CARID_DATA = "EXTRAS_CARID_DATA";
        /**
         * 回传数据->NAME
         */
        String EXTRAS_RESULT_NAME = "EXTRAS_RESULT_NAME";

        /**
         * 回传数据类别  A    B    C    D
         */
        String EXTRAS_CAR_TYPE = "EXTRAS_CAR_TYPE";

        /**
         * Result code 0xb1 sits apart from the 0xa1 to 0xa9 address codes.
         */
        int CODE_RESULT = 0xb1;

        /**
         * 传入的 car 组 item 集合 ID
         */
        String EXTRAS_CAR_GROUP = "ADDRESS_DATA_NAME";
    }

    /**
     * Trip, order, driver and payment-card extras; every key string here equals its constant name.
     */
    interface Tavel {

        String ONGOING_TRAVEL_LIST = "ONGOING_TRAVEL_LIST";

        /**
         * 行程记录返回数据
         */
        String ORDER_BEAN = "ORDER_BEAN";

        /**
         * 乘客实体信息
         */
        String PASSENGER_BEAN = "PASSENGER_BEAN";

        /**
         * 订单完结时间
         */
        String ORDER_END_TIME = "ORDER_END_TIME";

        String ORDERID = "ORDERID";
        String DRIVERID = "DRIVERID";
        String ORDER_STATE = "ORDER_STATE";
        String ORDER_PAY = "ORDER_PAY";
        String ORDER_HELP = "ORDER_HELP";


        /**
         * 银行卡类型
         */
        String BANK_CARD_TYPE = "BANK_CARD_TYPE";
        /**
         * 银行卡号
         */
        String BANK_CARD_NUMBER = "BANK_CARD_NUMBER";
        String DRIVER_PHONE = "DRIVER_PHONE";
        String ORDER_START_TIME = "ORDER_START_TIME";

        /**
         * 司机注册车辆类型的实体
         */
        String REGIST_CAR_TYPE_ENTITY = "REGIST_CAR_TYPE_ENTITY";

        String ONGOING_PASSENGER_ENTITY = "ONGOING_PASSENGER_ENTITY";

        String ONGOING_JOURNEY_ENTITY = "ONGOING_JOURNEY_ENTITY";
        String ONGOING_ORDER_ENTITY = "ONGOING_ORDER_ENTITY";//should_pay   lone_kilo  waiting_time

        String DRIVER_BEAN = "DRIVER_BEAN";

        /**
         * 下次刷新主页时间
         * True 不刷新
         * False 刷新
         */
        String SPLASH_FINISH_TIME = "SPLASH_FINISH_TIME";

        String DRIVERIMAGE = "DRIVERIMAGE";


        /**
         * 是否是 新司机注册逻辑返回
         * True 是
         * False 刷新
         */
        String DRIVER_REGIST = "DRIVER_REGIST";
        String IS_RESTORE_ORDER = "IS_RESTORE_ORDER";//是否需要回复订单    是（可以进入导航界面） （否） 默认否
    }

    interface PAY {

        /**
         * 密码类型
         * <p/>
         * 重置登录密码
         * 设置密码类
         * 设置支付密码
         */
        String EXTRAS_PASSWORD_TYPE = "EXTRAS_PASSWORD_TYPE";


        /**
         * 优惠券信息集合
         */
        String EXTRAS_VOUCHER_LIST = "EXTRAS_VOUCHER_LIST";

        /**
         * 银行卡信息集合
         */
        String EXTRAS_BANKCARD_LIST = "EXTRAS_BANKCARD_LIST";

        String EXTRAS_IS_BIND_CARD = "EXTRAS_IS_BIND_CARD";

        String EXTRAS_BANKCARD_SELECT = "EXTRAS_BANKCARD_SELECT";

        String EXTRAS_BANKCARD_ISVISIABLE_CHECKBOX = "EXTRAS_BANKCARD_ISVISIABLE_CHECKBOX";

        /**
         * 付款信息
         */
        String EXTRAS_PAYMESSAGE = "EXTRAS_PAYMESSAGE";

        String EXTRAS_PAYTYPE = "EXTRAS_PAYTYPE";
        /**
         * 默认现金支付谚语
         */
        String PAYTYPE_CASH = "CASH";
        /**
         * Int form of PAYTYPE_CASH; PAYTYPE_ONLINE_INT is 1.
         */
        int PAYTYPE_CASH_INT = 0;
        /**
         * 绑定用户支付方式 传入
         */
        String PAYTYPE_ONLINE = "PAYONLINE";
        int PAYTYPE_ONLINE_INT = 1;


        /**
         * 如果是传进去的 返回 pay code
         */
        String EXTRAS_PAYCODE = "EXTRAS_PAYCODE";
        /**
         * A numbering separate from the PAYTYPE_*_INT values: 0 here is a payment channel, not
         * cash, so check which constant set a value came from.
         */
        int PAY_TYPE_WECHAT = 0;
        int PAY_TYPE_ALIPAY = 1;
        int PAY_TYPE_UNIONPAY = 2;
        int PAY_TYPE_BALANCE = 3;

        /*
         * 绑定充值卡
         */
        String EXTRAS_MONEY_WALLET = "EXTRAS_MONEY_WALLET";


    }

    /**
     * The key string carries a LOGIN_ prefix that the constant name lacks.
     */
    interface LOGIN {
        /**
         * 返回判断标识
         */
        String BACKABLE = "LOGIN_BACKABLE";
    }

    /**
     * 复选
     */
    interface TextSelect {
        /**
         * 回传list
         * 默认是否选中
         */
        String CHECKED = "TEXTSELECT_CHECKED";
        /**
         * key =name
         * value = null
         * checked => true
         */
        String LIST = "TEXTSELECT_LIST";
        /**
         * Like CHECKED and LIST, the value adds a TEXTSELECT_ prefix to the constant name.
         */
        String TITLE = "TEXTSELECT_TITLE";
    }

    /**
     * 搜索json 获得
     */
    interface SEARCH {
        /**
         * 职业
         */
        int JOB = 1;
        /**
         * 部门
         */
        int DAPART = 2;
        /**
         * 公司
         */
        int COMPANY = 3;
        /**
         * 目前分类   category   0 或者1
         */
        String CATEGORY = "CATEGORY";
        /**
         * 是传入参数
         * 如果传入-1 则返回所有
         * 部门 传入公司id
         */
        String DAPARTMENT = "Dapartment";
        /**
         * 公司ID  -1或者 0
         */
        String COMPANYID = "COMPANYID";
        /**
         * JOB, DAPART and COMPANY (1 to 3) are search kinds; most keys equal their constant names,
         * but DAPARTMENT maps to the mixed-case "Dapartment", and reading that extra needs exactly
         * that text.
         */
        String CUSTOMERID = "CUSTOMERID";

    }

}

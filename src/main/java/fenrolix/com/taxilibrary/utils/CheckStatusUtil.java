/*
 * Reads the integer "code" field of a server JSON reply, parsed from bytes or a string, and
 * classifies it: 1 means success, values below zero are failures, and -43 or -10 mean the user
 * must log in again. Besides server codes, the constants hold some broadcast action names and
 * flags. Several names share a value: SUCCESS and CODE_SUCCESS are 1, UNLOGIN and SESSION_OVERDUE
 * are -43, and NOTIFICATION_BACKGROUND_INTERFACE_ERROR and UNLOGIN_DEVICE_CHANGE are -10, so a
 * check against one name also matches the other. checkHttpCode turns each known failure code into
 * a log line, a toast, or both, and init keeps an Activity in a static field.
 */
package fenrolix.com.taxilibrary.utils;

import android.app.Activity;

import fenrolix.com.taxilibrary.R;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that read the "code" field of a server JSON reply and map error codes to log
 * lines and toasts.
 */
public class CheckStatusUtil {

    private static final String TAG = "Bus_CheckStatusUtil";

    public static final int ACCOUNT_LOOKING = -2;

    public static final int SYSTEM_ERROR = -1;

    public static final int UNLOGIN = -43;

    public static final int SYSTEM_NOT_SUPPORT = -22;

    public static final int NOTIFICATION_BACKGROUND_MONGODB_ERROR = -15;

    public static final int NOTIFICATION_BACKGROUND_INTERFACE_ERROR = -10;
    /**
     * 设备更换
     */
    public static final int UNLOGIN_DEVICE_CHANGE = -10;

    public static final int SUCCESS = 1;

    public static final int SERVICE_CHANGE = -3;

    public static final int NO_RESULT = -6;

    public static final int PARAMETER_ERROR = -7;

    public static final int NO_USER = -14;

    /**
     * 登录失败
     */
    public static final int LOGIN_FAIL = -30;

    /**
     * 时间戳已过期
     */
    public static final int TOKEN_OVERDUE = -13;

    /**
     * token变化
     */
    public static final int TOKEN_CHANGE = -48;

    public static final int CODE_SUCCESS = 1;

    /**
     * 验证码错误
     */
    public static final int CODE_ERROR = -11;

    /**
     * 二维码验证码过期
     */
    public static final int QRCODE_OVERDUE = -204;

    /**
     * 验证码过期
     */
    public static final int CODE_OUERDUE = -12;

    public static final int LINE_MISMATCHING = -208;

    public static final int NOT_LINE = -209;

    public final static int NOT_BIND_COMPANY = -214;

    /**
     * 线路未调度
     */
    public final static int LINE_NOT_WORKING = -300;

    public static final String ADD_PASSENGER_MESSAGE = "ADD_PASSENGER_MESSAGE";

    public static final String SELECT_PASSENGER_MESSAGE = "SELECT_PASSENGER_MESSAGE";

    public static final String CHANGE_PASSENGER_MESSAGE = "CHANGE_PASSENGER_MESSAGE";

    public static final String CANCEL_ORDER_TICKETS = "CANCEL_ORDER_TICKETS";

    public static final String SUBMIT_ORDER_TICKETS = "SUBMIT_ORDER_TICKETS";

    public static final String LOCATION_SUCCESS_CALLBACK = "LOCATION_SUCCESS_CALLBACK";

    public static final String FRFRESH_BAR_TITLE = "FRFRESH_BAR_TITLE";

    /**
     * 判断传过去的订单状态
     */
    public static final String IS_GET_ORDERSTATUS_NAME = "IS_GET_ORDERSTATUS_NAME";

    public static final int IS_GET_ORDERSTATUS_VALUE = 42;

    /**
     * 判断定位成功
     */
    public static final int LOCATION_TYPE = 1;

    /**
     * 判断会话过期
     */
    public final static int SESSION_OVERDUE = -43;

    /**
     * 验证码超过限制，不能获取
     */
    public final static int CODE_OVER = -46;

    /**
     * 手机号错误
     */
    public final static int PHONE_ERROR = -45;

    /**
     * 线路不匹配用户公司
     */
    public final static int CONCERNED_LINE_FAIL = -44;

    public static Activity context;

    /**
     * Returns false only for -43 and -10; every other value, including 0 and success, counts as
     * still logged in.
     */
    public static boolean checkLoginState(int state) {
        return !(UNLOGIN == state || UNLOGIN_DEVICE_CHANGE == state);
    }

    /**
     * Returns true for the same two codes checkLoginState rejects; a null object or a missing
     * "code" field gives false.
     */
    public static boolean checkNeedLogin(JSONObject object) {

        if (object == null) {
            return false;
        }
        int state = object.optInt("code");
        if (UNLOGIN == state || UNLOGIN_DEVICE_CHANGE == state) {
            return true;
        }
        return false;
    }

    /**
     * code 为 1 时表示请求成功
     */
    public static boolean checkState(JSONObject object) {
        if (object == null) {
            return false;
        }
        // optInt returns 0 when "code" is missing or not a number, so a reply without it never
        // counts as success.
        int state = object.optInt("code");
        if (SUCCESS == state) {
            return true;
        }
        return false;
    }

    /**
     * 判断返回的 code 是否非负
     *
     * @param obj
     * @return
     */
    public static boolean checkCode(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        // A missing or non-numeric "code" reads as 0 here and so passes; only negative codes fail.
        int code = obj.optInt("code");
        if (code < 0) {
            return false;
        }
        return true;
    }

    /**
     * Decodes the bytes as UTF-8 and parses them; null input or a parse error yields null, so
     * callers must null-check the result.
     */
    public static JSONObject getJsonObject(byte[] data) {
        JSONObject json = null;
        if (data != null) {
            try {
                String response = new String(data, "utf-8");
                json = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Same as the byte version but with the text already decoded; null or unparsable text gives
     * null.
     */
    public static JSONObject getJsonObject(String data) {
        JSONObject json = null;
        if (data != null) {
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 获取code状态码
     *
     * @param data
     * @return
     */
    public static boolean checkCode(byte data[]) {
        JSONObject obj;
        try {
            // Unlike getJsonObject, the bytes are decoded with the platform default charset; a
            // parse error returns false, otherwise the result follows the JSONObject checkCode.
            obj = new JSONObject(new String(data));
            return checkCode(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断token是否失效
     *
     * @param data
     * @return
     */
    public static boolean checkTokenIsValid(byte data[]) {
        try {
            JSONObject obj = new JSONObject(new String(data));
            // True means the reply carries the token-invalid code from AppErrorEnums; any other
            // code, or unparsable bytes, gives false.
            return obj.optInt("code") == AppErrorEnums.APP_TOKEN_INVALID.getCode();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存传入的Activity
     *
     * @param context
     */
    public static void init(Activity context) {
        // Replaces any Activity stored by an earlier call; the reference stays in the static field
        // until the next call.
        CheckStatusUtil.context = context;
    }

    /**
     * Http请求失败 的code值判断
     */
    public static boolean checkHttpCode(JSONObject obj) {
        // obj must not be null, since optInt is called on it directly; a missing code reads as 0
        // and reaches the default branch.
        int code = obj.optInt("code");
        // Only SUCCESS returns true; every other branch breaks to the final return false. For
        // example, code -45 shows the phone_error toast, logs the format message and returns
        // false, while -43 has no case and is logged as unknown.
        switch (code) {
            case NOTIFICATION_BACKGROUND_INTERFACE_ERROR:
                LogUtil.e(TAG, "系统错误     后台接口问题");
                break;
            case NOTIFICATION_BACKGROUND_MONGODB_ERROR:
                LogUtil.d(TAG, "系统关系型数据储错误   后台接口问题");
                break;
            case SYSTEM_ERROR:
                LogUtil.e(TAG, "系统错误    查看参数格式是否正确");
                break;
            case PARAMETER_ERROR:
                LogUtil.d(TAG, "参数错误");
                break;
            case NO_RESULT:
                LogUtil.d(TAG, "条件不满足  无返回结果");
                break;
            case NO_USER:
                LogUtil.e(TAG, "用户不存在");
                break;
            case ACCOUNT_LOOKING:
                ToastUtils.show(R.string.account_looking);
                LogUtil.d(TAG, "帐号锁定");
                break;
            case LOGIN_FAIL:
                ToastUtils.show(R.string.login_fail);
                LogUtil.d(TAG, "登陆失败");
                break;
            // Codes -11 and -12 only show a toast, with no log line.
            case CODE_ERROR:
                ToastUtils.show(R.string.code_error);
                break;
            case CODE_OUERDUE:
                ToastUtils.show(R.string.code_overdue);
                break;
            case LINE_NOT_WORKING:
                LogUtil.d(TAG, "线路未调度");
                break;
            case NOT_LINE:
                LogUtil.d(TAG, "线路不存在");
                break;
            case SYSTEM_NOT_SUPPORT:
                LogUtil.d(TAG, "系统功能不支持");
                break;
            case LINE_MISMATCHING:
                LogUtil.d(TAG, "线路不匹配用户公司");
                break;
            case QRCODE_OVERDUE:
                ToastUtils.show(R.string.qrcode_overdue);
                LogUtil.d(TAG, "无效二维码");
                break;
            case CONCERNED_LINE_FAIL:
                ToastUtils.show(R.string.line_mismatching);
                LogUtil.d(TAG, "线路不匹配用户公司");
                break;
            case PHONE_ERROR:
                ToastUtils.show(R.string.phone_error);
                LogUtil.d(TAG, "手机号码格式不正确");
                break;
            case CODE_OVER:
                ToastUtils.show(R.string.code_over);
                LogUtil.d(TAG, "请求验证码次数超过一天上限");
                break;
            case SUCCESS:
                return true;
            default:
                LogUtil.d(TAG, "未知异常   请检查错误码");
                break;
        }
        return false;
    }

}

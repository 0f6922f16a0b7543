/*
 * Holds the common fields of a server reply, including code, op, token and a data string. A second
 * constructor builds an error reply from only a code and a message. getErrorStr then resolves a
 * readable message.
 */
package fenrolix.com.taxilibrary.bean;

import fenrolix.com.taxilibrary.network.AppErrorEnums;

/**
 * 服务器返回的公共参数: code, token, op 等
 */
public class ResponseCommonParamsBean {
    private int messageId;
    private int version;
    private int platform;
    private String op;
    private int code;
    private String token;
    private String data;
    private String errorStr;

    public ResponseCommonParamsBean() {
    }

    public ResponseCommonParamsBean(int messageId, int version, int platform, String op, int code, String token, String data) {
        this.messageId = messageId;
        this.version = version;
        this.platform = platform;
        this.op = op;
        this.code = code;
        this.token = token;
        this.data = data;
    }

    /**
     * Only code and errorStr are set; the numeric fields stay 0 and op, token and data stay null.
     */
    public ResponseCommonParamsBean(int code, String errorStr) {
        this.code = code;
        this.errorStr = errorStr;
    }

    public int getVersion() {
        return version;
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getData() {
        return data;
    }

    //错误信息: 没有给出时按错误码取
    public String getErrorStr() {
        if (errorStr != null) {
            return errorStr;
        }
        for (AppErrorEnums e : AppErrorEnums.values()) {
            if (e.getCode() == code) {
                return e.getMessage();
            }
        }
        return AppErrorEnums.APP_ERROR.getMessage();
    }

    @Override
    public String toString() {
        // Shows the resolved message through getErrorStr and leaves token out.
        return "ResponseCommonParamsBean{code=" + code + ", op=" + op + ", messageId=" + messageId
                + ", version=" + version + ", platform=" + platform + ", data=" + data
                + ", error=" + getErrorStr() + "}";
    }
}

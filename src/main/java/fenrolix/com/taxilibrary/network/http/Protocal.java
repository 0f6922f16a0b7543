/*
 * Mutable holder for one HTTP call. ProtocalFactory fills it, and VolleyHttpImpl reads it when it
 * builds, queues and cancels a request. The getters return the stored maps themselves, so edits
 * made through them change the request.
 */
package fenrolix.com.taxilibrary.network.http;

import com.android.volley.Request;

import java.util.HashMap;

/**
 * 一次请求的描述: 完整地址, 方法, 表单参数, 请求头, 超时(毫秒), 是否重试
 */
public class Protocal {
    private String host;
    /**
     * The default method is Volley's POST; VolleyHttpImpl.getRep switches it to GET.
     */
    private int method = Request.Method.POST;
    /**
     * getParams hands out this live map, so callers can add form fields in place before the
     * request is sent.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private HashMap<String, String> headerMap = new HashMap<String, String>();
    /**
     * Timeout in milliseconds, 15 seconds unless changed; VolleyHttpImpl uses it as the first
     * attempt's timeout.
     */
    private int timeout = 15000;
    /**
     * False by default; true gives Volley one retry.
     */
    private boolean reTry;
    /**
     * Null by default, in which case VolleyHttpImpl falls back to the tag given to registerTag.
     */
    private Object tag;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(HashMap<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isReTry() {
        return reTry;
    }

    public void setReTry(boolean reTry) {
        this.reTry = reTry;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}

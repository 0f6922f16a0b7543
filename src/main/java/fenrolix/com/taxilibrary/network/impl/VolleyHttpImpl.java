/*
 * Sends Protocal requests through one Volley RequestQueue created from the Application. Each call
 * wraps the Protocal in a StringRequest whose form fields and headers are read from it only when
 * Volley asks; prepare then sets the timeout, retry, caching and tag before the request is queued.
 * getObject hands the body text to HandleResponseJson, getJsonObject parses it into a JSONObject,
 * and getRep reuses getObject for a GET. registerTag stores a fallback tag that prepare uses for
 * later requests, and cancel drops queued requests by tag.
 */
package fenrolix.com.taxilibrary.network.impl;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.network.HandleResponseJson;
import fenrolix.com.taxilibrary.network.biz.BaseCallBack;
import fenrolix.com.taxilibrary.network.biz.HttpInterface;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.network.http.Protocal;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用 Volley 实现 HttpInterface: 回复交给 HandleResponseJson, 网络失败走 onErrorNetwork
 */
public class VolleyHttpImpl implements HttpInterface {
    private RequestQueue mQueue;
    private Object tag;

    public VolleyHttpImpl(Application context) {
        // One queue per instance; Volley.newRequestQueue also starts its dispatcher threads, so
        // each new instance brings its own set of threads.
        mQueue = Volley.newRequestQueue(context);
    }

    //表单参数, 请求头(含登录 token), 超时与重试
    private <T> Request<T> prepare(final Protocal pro, Request<T> request) {
        // maxRetries is 1 when reTry is set, otherwise 0. With backoff 1, Volley adds the current
        // timeout to itself on a retry, so 15000 ms becomes 30000 ms for the second attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(pro.getTimeout(), pro.isReTry() ? 1 : 0, 1f));
        // Responses are never served from or written to Volley's cache, so each call reaches the
        // server.
        request.setShouldCache(false);
        // The Protocal's own tag wins; otherwise the last registerTag value is used, which is null
        // until registerTag is called.
        request.setTag(pro.getTag() != null ? pro.getTag() : tag);
        return request;
    }

    private Map<String, String> headers(Protocal pro) {
        Map<String, String> headers = new HashMap<String, String>();
        if (pro.getHeaderMap() != null) {
            // Caller headers are copied first, so the token put below replaces any caller value
            // under the same key.
            headers.putAll(pro.getHeaderMap());
        }
        // The token is read on every send, so a login or logout between queuing and sending
        // changes what goes out; an empty token sends no token header.
        if (!TextUtils.isEmpty(DeviceInfo.getToken())) {
            headers.put("token", DeviceInfo.getToken());
        }
        return headers;
    }

    private StringRequest stringRequest(final Protocal pro, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        return new StringRequest(pro.getMethod(), pro.getHost(), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this when it builds a POST body; for GET it sends no body, so these
                // fields are not used.
                return pro.getParams();
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers(pro);
            }
        };
    }

    @Override
    public <T> void getObject(final Protocal pro, final BaseCallBack callback) {
        mQueue.add(prepare(pro, stringRequest(pro, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only responses with a 2xx status reach here, as text; how the contents of the
                // JSON are judged is left to HandleResponseJson.
                new HandleResponseJson(response, callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures, timeouts and HTTP error statuses land here as the
                // VolleyError's string; a null callback means they are ignored.
                if (callback != null) {
                    callback.onErrorNetwork(String.valueOf(error));
                }
            }
        })));
    }

    @Override
    public void getJsonObject(final Protocal pro, final HttpService.HttpCallBack<JSONObject> callback) {
        mQueue.add(prepare(pro, stringRequest(pro, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // callback must not be null on either path. Malformed JSON is reported through
                    // the same onErrorResponse as network errors, with the JSONException text.
                    callback.onResponse(new JSONObject(response));
                } catch (JSONException e) {
                    callback.onErrorResponse(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(String.valueOf(error));
            }
        })));
    }

    @Override
    public void getString(Protocal pro, HttpService.HttpCallBack<JSONObject> callback) {

    }

    @Override
    public void uploadImage(final Protocal pro, final File file, final BaseCallBack callback) {

    }

    @Override
    public void getBitmap(Protocal pro, HttpService.HttpCallBack<Bitmap> callback) {

    }

    @Override
    public void downloadImage(Protocal pro, HttpService.HttpCallBack<Bitmap> callback) {

    }

    @Override
    public void registerTag(Object obj) {
        // Applies only to requests prepared after this call that have no tag of their own.
        tag = obj;
    }

    @Override
    public void cancel(Object tag) {
        // Cancelled requests deliver neither a response nor an error.
        mQueue.cancelAll(tag);
    }

    //GET 指定地址, 回复按公共格式处理
    @Override
    public void getRep(String url, NetworkCallback callback) {
        Protocal pro = new Protocal();
        pro.setHost(url);
        pro.setMethod(Request.Method.GET);
        // Other settings stay at the Protocal defaults: 15 second timeout, no retry, empty form.
        getObject(pro, callback);
    }

    @Override
    public void getImageBitmap(Protocal pro, HttpService.HttpCallBack<Bitmap> callback) {

    }

    @Override
    public void getImageBitmap(Protocal pro, int maxWidth, int maxHeight, final HttpService.HttpCallBack<Bitmap> callback) {

    }
}

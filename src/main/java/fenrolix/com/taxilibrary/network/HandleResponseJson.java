/*
 * Parses a server reply envelope and passes its result to a callback. Both constructors reach
 * handle, which routes a NetworkListCallback to the array path and a null callback or a
 * NetworkCallback to the object path. Any other callback type is not notified. Each path stores
 * the envelope fields in params and treats a negative code as a server error. On success it
 * decodes the data text into the callback's type, or passes the text on raw, and the getters
 * expose the outcome afterwards.
 */
package fenrolix.com.taxilibrary.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.BaseCallBack;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandleResponseJson {
	private static final String TAG = "HandleResponseJson";
	/**
	 * Holds the decoded payload from the object path, or the raw data text when no type is given.
	 * The array path sets it only to the raw text.
	 */
	private Object object;
	/**
	 * Starts as an empty bean, so getCommonParams and isSuccess still have an object to read when
	 * the constructor could not parse the text.
	 */
	private ResponseCommonParamsBean params = new ResponseCommonParamsBean();
	private boolean isSuccess;

	public HandleResponseJson(String json, BaseCallBack callBack) {
		try {
			JSONObject object = new JSONObject(json);
				handle(object, callBack);
		} catch (JSONException e) {
			// Text that is not a JSON object goes to onErrorNetwork with the exception text, and
			// params keep their defaults.
			e.printStackTrace();
			if(callBack!=null){
				callBack.onErrorNetwork(e.toString());
			}
		}
	}
	public HandleResponseJson(JSONObject json, BaseCallBack callBack) {
			handle(json, callBack);
	}

	//返回的参数单独为一个实体bean, op msg token
	private void handleResponseJsonObject(JSONObject jsonObject,NetworkCallback callBack){
		// optInt gives 0 when code is missing, so a reply without a code takes the success branch.
		int code = jsonObject.optInt("code");
		int messageId = jsonObject.optInt("messageId");
		int version = jsonObject.optInt("version");
		int platform = jsonObject.optInt("platform");
		String op = jsonObject.optString("op");
		String token = jsonObject.optString("token");
		String data = jsonObject.optString("data");
		if(code>=0){//返回数据成功
			params = new ResponseCommonParamsBean(messageId,version,platform,op,code,token,data);
			// With a typed callback this branch runs even when data is empty. The empty text
			// passes the next check and skips decoding, so onResponse receives null.
			if(!(TextUtils.isEmpty(data))||(callBack!=null&&callBack.getType()!=null)){//代表{"code":1,"op":"singup","rtv":1, "token":"", "message":"ok" ,}\
				if(!("{}".equals(data))&&!("null".equals(data))&&!("ok".equals(data))){
					try{
						// Builds a copy of the reply for the log, with data nested and token
						// removed. Data that is not a JSON object only makes this step fail, and
						// handling goes on.
						JSONObject json = new JSONObject(data);
						JSONObject showJson = new JSONObject(jsonObject.toString());
						showJson.put("data",json);
						showJson.remove("token");
						LogUtil.e(TAG,"showjson = "+showJson.toString());
					}catch (Exception e){
						e.printStackTrace();
					}
					if(!(TextUtils.isEmpty(data)||("null".equals(data)))){
						if(callBack!=null&&callBack.getType()!=null){
							try {
								object = JSON.parseObject(data, callBack.getType());
							} catch (Exception e) {
								// Data that does not fit the callback's type is a failure, not a
								// success with no result.
								e.printStackTrace();
								callBack.onErrorNetwork(e.toString());
								return;
							}
						}else{
							object = data;
						}
					}
					if(callBack!=null){
						callBack.onResponse(object,params);
					}
				}else{
					if(callBack!=null){
						callBack.onResponse(null,params);
					}
				}
			}else{
				if(callBack!=null){
					callBack.onResponse(null,params);
				}
			}
		}else {
			params = new ResponseCommonParamsBean(messageId,version,platform,op,code,token,data);
			if(callBack!=null){
				callBack.onErrorResponse(params);
			}
		}
	}
	private void handleResponseJsonArray(JSONObject jsonObject,NetworkListCallback callBack ){
		int code = jsonObject.optInt("code");
		int messageId = jsonObject.optInt("messageId");
		int version = jsonObject.optInt("version");
		int platform = jsonObject.optInt("platform");
		String op = jsonObject.optString("op");
		String token = jsonObject.optString("token");
		String data = jsonObject.optString("data");
		if(code>=0){//返回数据成功
					params = new ResponseCommonParamsBean(messageId,version,platform,op,code,token,data);
			if(!(TextUtils.isEmpty(data))){//代表{"code":1,"op":"singup","rtv":1, "token":"", "message":"ok" ,}\
				// The texts [], null and ok count as no payload and give an empty list.
				if(!(("[]").equals(data))&&!("null".equals(data))&&!("ok".equals(data))){
					JSONArray json = null;
					try{
						json = new JSONArray(data);
						JSONObject showJson = new JSONObject(jsonObject.toString());
						showJson.put("data",json);
						showJson.remove("token");
						LogUtil.e(TAG, "showjson = " + showJson.toString());
					}catch (Exception e){
						e.printStackTrace();
					}
					List<Object> list = new ArrayList();
					if(!(TextUtils.isEmpty(data)||("null".equals(data)))){
						// Data that is not a JSON array leaves json null, so the callback gets an
						// empty list and no error.
						if(json!=null&&!("[]".equals(data))&&json.length()>0){
							if(callBack.getType()!=null){
								try {
									// The cast assumes getType() returns a plain Class; a
									// parameterized type, like data that does not fit the type,
									// throws and is reported as a failure.
									Class<?> clazz = (Class<?>) callBack.getType();//获得第一个泛型
									list = JSON.parseArray(data, (Class<Object>) clazz);
								} catch (Exception e) {
									e.printStackTrace();
									callBack.onErrorNetwork(e.toString());
									return;
								}
							}else{
								// Without a type, the list holds the whole raw data text as its
								// only element.
								object = data;
								list.add(data);
							}
						}

					}
					callBack.onResponse(list,params);
				}else{
					callBack.onResponse(new ArrayList(),params);
				}
			}else{
				callBack.onResponse(new ArrayList(),params);
			}
		}else {
			params = new ResponseCommonParamsBean(messageId,version,platform,op,code,token,data);
			// callBack has no null check here because handle calls this method only with a
			// non-null callback.
			callBack.onErrorResponse(params);
		}
	}
	private void handle(JSONObject jsonObject,BaseCallBack callBack){
		// A null callback falls through to the else branch, so the reply is still parsed into
		// params and object, but no callback is notified.
		if(callBack!=null&&!(callBack instanceof NetworkCallback)){
			if(callBack instanceof NetworkListCallback){
				handleResponseJsonArray(jsonObject, (NetworkListCallback) callBack);
			}
		}else {
			handleResponseJsonObject(jsonObject, (NetworkCallback) callBack);
		}
	}

	//返回的数据
	public Object getObject(){
		return object;
	}

	public ResponseCommonParamsBean getCommonParams() {
		return params;
	}
	//返回的是否成功
	public boolean isSuccess(){
		// Needs a code above zero, while the handlers treat 0 as success. A reply with code 0
		// reaches onResponse, but isSuccess returns false.
		return params.getCode()>0;
	}
}

/*
 * Declares the request operations of the network layer. Each takes a Protocal describing the
 * request, returns void, and delivers its outcome through a callback. The callback is either
 * BaseCallBack or a typed HttpService.HttpCallBack for JSONObject or Bitmap results.
 */
package fenrolix.com.taxilibrary.network.biz;

import android.graphics.Bitmap;

import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.network.http.Protocal;

import java.io.File;

import org.json.JSONObject;

public interface HttpInterface {
	public <T> void getObject(final Protocal pro, final BaseCallBack callback);

	public void getJsonObject(final Protocal pro,
			final HttpService.HttpCallBack<JSONObject> callback);

	/**
	 * Despite its name, getString takes a JSONObject callback rather than a String one, so
	 * implementations hand back parsed JSON.
	 */
	public void getString(final Protocal pro,
			final HttpService.HttpCallBack<JSONObject> callback);

	public void uploadImage(final Protocal pro, File file,
			final BaseCallBack callback);

	public void getBitmap(final Protocal pro, HttpService.HttpCallBack<Bitmap> callback);

	public void downloadImage(final Protocal pro,
			HttpService.HttpCallBack<Bitmap> callback);

	void registerTag(Object obj);

	public void cancel(Object tag);

	public void getRep(String mac,NetworkCallback calllback);

	/**
	 * request image bitmap
	 * 
	 * @param pro
	 * @param callback
	 */
	public void getImageBitmap(final Protocal pro,
			HttpService.HttpCallBack<Bitmap> callback);

	/**
	 * This overload also takes maxWidth and maxHeight bounds for the Bitmap it delivers.
	 */
	public void getImageBitmap(final Protocal pro, int maxWidth, int maxHeight,
			HttpService.HttpCallBack<Bitmap> callback);
}

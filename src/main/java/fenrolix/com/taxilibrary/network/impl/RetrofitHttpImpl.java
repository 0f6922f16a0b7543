/*
 * Implements HttpInterface with a public no-argument constructor; each override accepts a Protocal
 * request, a URL or an upload file together with a callback, and its body holds no statements, so
 * no call in this class performs network work or invokes the callback passed to it.
 */
package fenrolix.com.taxilibrary.network.impl;

import android.graphics.Bitmap;

import fenrolix.com.taxilibrary.network.biz.BaseCallBack;
import fenrolix.com.taxilibrary.network.biz.HttpInterface;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.network.http.Protocal;

import java.io.File;

import org.json.JSONObject;

public class RetrofitHttpImpl implements HttpInterface{
    public RetrofitHttpImpl(){}

    @Override
    public void getString(Protocal pro, HttpService.HttpCallBack<JSONObject> callBack) {

    }

    @Override
    public void getJsonObject(Protocal pro, HttpService.HttpCallBack<JSONObject> callBack) {

    }

    @Override
    public <T> void getObject(final Protocal pro, final BaseCallBack callBack) {

    }


    @Override
    public void cancel(Object tag) {

    }

    @Override
    public void registerTag(Object tag) {

    }

    @Override
    public void getImageBitmap(Protocal pro, HttpService.HttpCallBack<Bitmap> callBack) {

    }

    @Override
    public void getImageBitmap(Protocal pro,int maxWidth,int maxHeight, HttpService.HttpCallBack<Bitmap> callBack) {

    }
    @Override
    public void downloadImage(Protocal pro, HttpService.HttpCallBack<Bitmap> callBack) {

    }
    @Override
    public void getBitmap(Protocal pro, HttpService.HttpCallBack<Bitmap> callBack) {

    }

    @Override
    public void getRep(String url, NetworkCallback callback) {

    }

    @Override
    public void uploadImage(Protocal pro, File file, BaseCallBack callBack) {

    }
}

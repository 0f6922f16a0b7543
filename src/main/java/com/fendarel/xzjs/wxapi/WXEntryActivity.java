/*
 * Receives results from the WeChat SDK. handleIntent passes the launching intent to this activity
 * as the handler. The activity finishes when the SDK does not handle the intent, on any request,
 * and after each response is broadcast.
 */
package com.fendarel.xzjs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 接收微信返回的结果，以广播 Action_WX_OK / Action_WX_CANCEL / Action_WX_DENIED 通知
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before it is handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // ERR_OK broadcasts success, ERR_USER_CANCEL broadcasts cancel, and every other code
        // broadcasts denied.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // setPackage limits each broadcast to receivers in this app.
                sendBroadcast(new Intent("Action_WX_OK").setPackage(getPackageName()));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                sendBroadcast(new Intent("Action_WX_CANCEL").setPackage(getPackageName()));
                break;
            default:
                sendBroadcast(new Intent("Action_WX_DENIED").setPackage(getPackageName()));
                break;
        }
        finish();
    }
}

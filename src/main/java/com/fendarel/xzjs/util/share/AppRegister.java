/*
 * A broadcast receiver that, for any intent it receives, creates a WeChat API object for the given
 * context and registers the app ID with it.
 */
package com.fendarel.xzjs.util.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //通过WXAPIFactory对象调用相关方法向微信注册app
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}

/*
 * Singleton broadcast receiver that passes every received intent to the presenter given through
 * setPresent.
 */
package com.fendarel.xzjs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendarel.xzjs.massager.MassagerContract;

public class BleConnectReceiver extends BroadcastReceiver {

    private MassagerContract.Presenter mPresenter;
    private BleConnectReceiver() {
    }

    private static BleConnectReceiver instance;

    public static BleConnectReceiver getInstance() {
        if (instance == null) {
            synchronized (BleConnectReceiver.class) {
                if (instance == null)
                    instance = new BleConnectReceiver();
            }
        }
        return instance;
    }
    /**
     * Because one shared instance serves all callers, setting a new presenter redirects every
     * later broadcast.
     */
    public void setPresent(MassagerContract.Presenter presenter) {
        mPresenter = presenter;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // setPresent must run before the first broadcast arrives, since each intent goes straight
        // to mPresenter.
        mPresenter.onBlueToothConnect(intent);
    }


}
